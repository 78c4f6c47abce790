/*
 * Connects HomeBlogListFragment's XRecyclerView, MultiStateView and ImageButton fields to the
 * views with those ids under the given root, and nulls them again on unbind.
 */
package com.jcodecraeer.app4android.blog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.app4android.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;

public class HomeBlogListFragment_ViewBinding implements Unbinder {
  private HomeBlogListFragment target;

  @UiThread
  public HomeBlogListFragment_ViewBinding(HomeBlogListFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the id is absent from the layout or the view has
    // another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", XRecyclerView.class);
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'mMultiStateView'", MultiStateView.class);
    target.mFabButton = Utils.findRequiredViewAsType(source, R.id.fabButton, "field 'mFabButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeBlogListFragment target = this.target;
    // unbind works once; target is already null on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment outlive its view without holding on to it.
    target.mRecyclerView = null;
    target.mMultiStateView = null;
    target.mFabButton = null;
  }
}
