/*
 * Connects UserProfileActivity's annotated fields and click handler to the views in its layout,
 * and later clears them. The constructor looks up each view by id and assigns it to the activity
 * field. It sets click listeners on the two count areas that route to buttonClicks. It keeps those
 * two views so unbind can remove their listeners after clearing every field. unbind may run only
 * once.
 */
package com.jcodecraeer.app4android.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.app4android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private UserProfileActivity target;

  /**
   * Held only so unbind can detach the listener.
   */
  private View guanzhuView;
  private View followersView;

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.user_profile_avatar, "field 'mAvatarImageView'", CircleImageView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.user_profile_sign, "field 'sign'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.guanZhuTextView = Utils.findRequiredViewAsType(source, R.id.user_profile_guanzhu_num, "field 'guanZhuTextView'", TextView.class);
    target.followersTextView = Utils.findRequiredViewAsType(source, R.id.user_profile_followers_num, "field 'followersTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.user_profile_name, "field 'mNameTextView'", TextView.class);
    target.mLastLoginTextView = Utils.findRequiredViewAsType(source, R.id.user_profile_lastlogin, "field 'mLastLoginTextView'", TextView.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mUserProfileHeader = Utils.findRequiredView(source, R.id.user_profile_header, "field 'mUserProfileHeader'");
    target.mHeaderBlurBg = Utils.findRequiredViewAsType(source, R.id.header_av_bg, "field 'mHeaderBlurBg'", ImageView.class);
    target.mToolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.toobar_title_tv, "field 'mToolbarTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_profile_guanzhu, "method 'buttonClicks'");
    guanzhuView = view;
    // The debouncing listener drops a click that comes right after another one, so rapid taps do
    // not start duplicate activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_profile_followers, "method 'buttonClicks'");
    followersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    // A second unbind fails here instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a failure later on still leaves the binding marked
    // as used.
    this.target = null;

    target.mAvatarImageView = null;
    target.sign = null;
    target.mToolBar = null;
    target.mAppBarLayout = null;
    target.guanZhuTextView = null;
    target.followersTextView = null;
    target.mNameTextView = null;
    target.mLastLoginTextView = null;
    target.mCollapsingToolbarLayout = null;
    target.mUserProfileHeader = null;
    target.mHeaderBlurBg = null;
    target.mToolbarTitleTextView = null;

    // The listeners hold a reference to the activity, so removing them ends that link from the
    // views.
    guanzhuView.setOnClickListener(null);
    guanzhuView = null;
    followersView.setOnClickListener(null);
    followersView = null;
  }
}
