/*
 * Connects UserFragment to the views under a given root: each needed id is looked up, cast where a
 * specific type is required, and stored in the fragment's field. Ten of these views get a click
 * listener that forwards to buttonClicks, and the matching private fields keep those views so
 * their listeners can be removed later. unbind clears the fragment's view fields and those
 * listeners. It can run only once; a second call throws IllegalStateException.
 */
package com.jcodecraeer.app4android.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.jcodecraeer.app4android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private UserFragment target;

  /**
   * These private view fields exist only so unbind can remove the click listeners; three of them
   * have no matching field on the fragment.
   */
  private View itemLogoutView;

  private View itemMyBlogView;

  private View itemMyStowView;

  private View itemSettingView;

  private View userAvatarView;

  private View actionNotificationView;

  private View userNameView;

  private View itemMyPmView;

  private View userGuanzhuView;

  private View userFollowersView;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout; the description string names
    // the field and method it was needed for, for the error message.
    view = Utils.findRequiredView(source, R.id.item_logout, "field 'mLogoutItem' and method 'buttonClicks'");
    target.mLogoutItem = view;
    itemLogoutView = view;
    // A debouncing listener drops further clicks that arrive before the current click has been
    // handled, so a double tap reaches buttonClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_my_blog, "field 'mMyBlogItem' and method 'buttonClicks'");
    target.mMyBlogItem = view;
    itemMyBlogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_my_stow, "field 'mMyStowItem' and method 'buttonClicks'");
    target.mMyStowItem = view;
    itemMyStowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_setting, "field 'mSettingItem' and method 'buttonClicks'");
    target.mSettingItem = view;
    itemSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_avatar, "field 'mAvatarImageView' and method 'buttonClicks'");
    // castView checks that the found view is a CircleImageView before it is stored in the typed
    // field.
    target.mAvatarImageView = Utils.castView(view, R.id.user_avatar, "field 'mAvatarImageView'", CircleImageView.class);
    userAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    // These three views are only displayed, not clicked, so they get a typed lookup and no
    // listener.
    target.mUserSign = Utils.findRequiredViewAsType(source, R.id.user_sign, "field 'mUserSign'", TextView.class);
    target.mGuanZhuTextView = Utils.findRequiredViewAsType(source, R.id.user_guanzhu_num, "field 'mGuanZhuTextView'", TextView.class);
    target.mFollowersTextView = Utils.findRequiredViewAsType(source, R.id.user_followers_num, "field 'mFollowersTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_name, "field 'mNameTextView' and method 'buttonClicks'");
    target.mNameTextView = Utils.castView(view, R.id.user_name, "field 'mNameTextView'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_notification, "field 'mNotification' and method 'buttonClicks'");
    target.mNotification = Utils.castView(view, R.id.action_notification, "field 'mNotification'", BGABadgeImageView.class);
    actionNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The next three ids have click handling but no fragment field, so only the listener is
    // attached.
    view = Utils.findRequiredView(source, R.id.item_my_pm, "method 'buttonClicks'");
    itemMyPmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_guanzhu, "method 'buttonClicks'");
    userGuanzhuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_followers, "method 'buttonClicks'");
    userFollowersView = view;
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
    // A local copy is taken before target is nulled, so its fields can still be cleared below.
    UserFragment target = this.target;
    // Calling unbind twice throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each view field drops the fragment's references to views of this layout.
    target.mLogoutItem = null;
    target.mMyBlogItem = null;
    target.mMyStowItem = null;
    target.mSettingItem = null;
    target.mAvatarImageView = null;
    target.mUserSign = null;
    target.mGuanZhuTextView = null;
    target.mFollowersTextView = null;
    target.mNameTextView = null;
    target.mNotification = null;
    target.mToolbar = null;

    // Removing each listener stops clicks from reaching the fragment, and nulling the field drops
    // the view.
    itemLogoutView.setOnClickListener(null);
    itemLogoutView = null;
    itemMyBlogView.setOnClickListener(null);
    itemMyBlogView = null;
    itemMyStowView.setOnClickListener(null);
    itemMyStowView = null;
    itemSettingView.setOnClickListener(null);
    itemSettingView = null;
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    actionNotificationView.setOnClickListener(null);
    actionNotificationView = null;
    itemMyPmView.setOnClickListener(null);
    itemMyPmView = null;
    userGuanzhuView.setOnClickListener(null);
    userGuanzhuView = null;
    userFollowersView.setOnClickListener(null);
    userFollowersView = null;
  }
}
