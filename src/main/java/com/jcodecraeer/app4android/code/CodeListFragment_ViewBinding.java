/*
 * Wires CodeListFragment's annotated view fields from the fragment's inflated view. The
 * constructor finds each view by id and casts it to the field's type, and unbind sets the fields
 * back to null and drops the target.
 */
package com.jcodecraeer.app4android.code;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.app4android.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;

public class CodeListFragment_ViewBinding implements Unbinder {
  private CodeListFragment target;

  @UiThread
  public CodeListFragment_ViewBinding(CodeListFragment target, View source) {
    this.target = target;

    // A missing id, or a view of a different type, makes ButterKnife throw with the field named in
    // the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", XRecyclerView.class);
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'mMultiStateView'", MultiStateView.class);
    target.mCodeCateSpinner = Utils.findRequiredViewAsType(source, R.id.action_dropdown, "field 'mCodeCateSpinner'", Spinner.class);
    target.mSearchButton = Utils.findRequiredViewAsType(source, R.id.action_search, "field 'mSearchButton'", ImageButton.class);
    target.mFabButton = Utils.findRequiredViewAsType(source, R.id.fabButton, "field 'mFabButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeListFragment target = this.target;
    // The target is cleared on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mMultiStateView = null;
    target.mCodeCateSpinner = null;
    target.mSearchButton = null;
    target.mFabButton = null;
  }
}
