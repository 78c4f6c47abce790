/*
 * Connects BlogActivity's view fields and its buttonClicks handler to views found under a given
 * root, and undoes that in unbind. The constructor looks up each required id and casts it to the
 * field's type. For the eight clickable views it installs a debouncing listener that forwards to
 * buttonClicks, keeping each of those views so unbind can remove the listeners. unbind nulls every
 * bound field on the activity and may be called only once.
 */
package com.jcodecraeer.app4android.blog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.widget.FlowLayout;
import com.jcodecraeer.app4android.widget.JWebView;
import com.kennyc.view.MultiStateView;

import de.hdodenhof.circleimageview.CircleImageView;

public class BlogActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the guard against a second unbind.
   */
  private BlogActivity target;

  /**
   * Stow-container view; the fields below likewise hold the share, title, avatar, follow, stow,
   * upvote and comment views, kept only so unbind can detach their listeners.
   */
  private View view2131755185;

  private View view2131755256;

  private View view2131755474;

  private View view2131755473;

  private View view2131755475;

  private View view2131755251;

  private View view2131755253;

  private View view2131755250;

  @UiThread
  public BlogActivity_ViewBinding(BlogActivity target) {
    // Uses the activity window's decor view as the search root, so any id in the content layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlogActivity_ViewBinding(final BlogActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the view is missing or of the wrong type, naming the field from the description
    // string.
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", JWebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFooterbar = Utils.findRequiredView(source, R.id.footer, "field 'mFooterbar'");
    target.mFlexboxLayoutStow = Utils.findRequiredViewAsType(source, R.id.flexbox_layout_stow, "field 'mFlexboxLayoutStow'", FlowLayout.class);
    // A view that is both a field and a click target is looked up once, cast for the field, and
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.layout_stow_container, "field 'mLayoutStowContainer' and method 'buttonClicks'");
    target.mLayoutStowContainer = Utils.castView(view, R.id.layout_stow_container, "field 'mLayoutStowContainer'", LinearLayout.class);
    view2131755185 = view;
    // Ignores rapid repeat clicks, then calls buttonClicks with the clicked view, whose id picks
    // the case there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    target.mLinearLayoutRelated = Utils.findRequiredViewAsType(source, R.id.flexbox_layout_related, "field 'mLinearLayoutRelated'", LinearLayout.class);
    target.textComment = Utils.findRequiredViewAsType(source, R.id.text_comment, "field 'textComment'", TextView.class);
    target.textStow = Utils.findRequiredViewAsType(source, R.id.text_stow, "field 'textStow'", TextView.class);
    target.imgStow = Utils.findRequiredViewAsType(source, R.id.img_stow, "field 'imgStow'", ImageView.class);
    target.textUpvote = Utils.findRequiredViewAsType(source, R.id.text_upvote, "field 'textUpvote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.blog_share, "field 'mShareButton' and method 'buttonClicks'");
    target.mShareButton = Utils.castView(view, R.id.blog_share, "field 'mShareButton'", ImageView.class);
    view2131755256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_on_toolbar, "field 'mTitleOnToolbar' and method 'buttonClicks'");
    target.mTitleOnToolbar = Utils.castView(view, R.id.title_on_toolbar, "field 'mTitleOnToolbar'", TextView.class);
    view2131755474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_on_toolbar, "field 'mAvatarOnToolbar' and method 'buttonClicks'");
    target.mAvatarOnToolbar = Utils.castView(view, R.id.avatar_on_toolbar, "field 'mAvatarOnToolbar'", CircleImageView.class);
    view2131755473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_on_toolbar, "field 'mFollowBtnOnToolbar' and method 'buttonClicks'");
    target.mFollowBtnOnToolbar = Utils.castView(view, R.id.follow_on_toolbar, "field 'mFollowBtnOnToolbar'", Button.class);
    view2131755475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'mMultiStateView'", MultiStateView.class);
    // The stow, upvote and comment buttons have no field, so only their view reference is kept for
    // listener removal.
    view = Utils.findRequiredView(source, R.id.blog_btn_stow, "method 'buttonClicks'");
    view2131755251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.blog_btn_upvote, "method 'buttonClicks'");
    view2131755253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.blog_btn_comment, "method 'buttonClicks'");
    view2131755250 = view;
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
    BlogActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so the activity no longer holds the views.
    target.mNestedScrollView = null;
    target.mWebView = null;
    target.mToolbar = null;
    target.mFooterbar = null;
    target.mFlexboxLayoutStow = null;
    target.mLayoutStowContainer = null;
    target.mLinearLayoutRelated = null;
    target.textComment = null;
    target.textStow = null;
    target.imgStow = null;
    target.textUpvote = null;
    target.mShareButton = null;
    target.mTitleOnToolbar = null;
    target.mAvatarOnToolbar = null;
    target.mFollowBtnOnToolbar = null;
    target.mMultiStateView = null;

    // Clears each stored view's listener so none still points at the activity.
    view2131755185.setOnClickListener(null);
    view2131755185 = null;
    view2131755256.setOnClickListener(null);
    view2131755256 = null;
    view2131755474.setOnClickListener(null);
    view2131755474 = null;
    view2131755473.setOnClickListener(null);
    view2131755473 = null;
    view2131755475.setOnClickListener(null);
    view2131755475 = null;
    view2131755251.setOnClickListener(null);
    view2131755251 = null;
    view2131755253.setOnClickListener(null);
    view2131755253 = null;
    view2131755250.setOnClickListener(null);
    view2131755250 = null;
  }
}
