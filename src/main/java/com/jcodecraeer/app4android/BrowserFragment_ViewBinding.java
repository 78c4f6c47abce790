/*
 * Binds the browser fragment's web view and four toolbar icons by id. Clicks from all four icons
 * go to the fragment's buttonClicks, which must tell them apart by the view it receives. The
 * clicked views are kept so that unbind can detach their listeners as well as null the fields.
 */
package com.jcodecraeer.app4android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BrowserFragment_ViewBinding implements Unbinder {
  private BrowserFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View viewBack;

  private View viewForward;

  private View viewRefresh;

  private View viewSystemBrowser;

  /**
   * There is no single-argument form here; the caller passes the fragment's inflated view as the
   * source.
   */
  @UiThread
  public BrowserFragment_ViewBinding(final BrowserFragment target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    // One findRequiredView followed by castView serves both the field and the click listener; the
    // description names both in any error.
    view = Utils.findRequiredView(source, R.id.browser_back, "field 'mImgBack' and method 'buttonClicks'");
    target.mImgBack = Utils.castView(view, R.id.browser_back, "field 'mImgBack'", ImageView.class);
    viewBack = view;
    // ButterKnife's debouncing listener calls doClick; target is final so the anonymous class can
    // use it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.browser_forward, "field 'mImgForward' and method 'buttonClicks'");
    target.mImgForward = Utils.castView(view, R.id.browser_forward, "field 'mImgForward'", ImageView.class);
    viewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.browser_refresh, "field 'mImgRefresh' and method 'buttonClicks'");
    target.mImgRefresh = Utils.castView(view, R.id.browser_refresh, "field 'mImgRefresh'", ImageView.class);
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.browser_system_browser, "field 'mImgSystemBrowser' and method 'buttonClicks'");
    target.mImgSystemBrowser = Utils.castView(view, R.id.browser_system_browser, "field 'mImgSystemBrowser'", ImageView.class);
    viewSystemBrowser = view;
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
    BrowserFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mImgBack = null;
    target.mImgForward = null;
    target.mImgRefresh = null;
    target.mImgSystemBrowser = null;

    // Removing the listeners drops the views' references to the fragment, which the anonymous
    // listeners hold.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewForward.setOnClickListener(null);
    viewForward = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewSystemBrowser.setOnClickListener(null);
    viewSystemBrowser = null;
  }
}
