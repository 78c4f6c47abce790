/*
 * Fills the view fields of a BaseSearchActivity by id and clears them again on unbind; the
 * one-argument constructor searches the activity's whole window.
 */
package com.jcodecraeer.app4android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;

public class BaseSearchActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind call throws IllegalStateException.
   */
  private BaseSearchActivity target;

  @UiThread
  public BaseSearchActivity_ViewBinding(BaseSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseSearchActivity_ViewBinding(BaseSearchActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.mSearchSuggestion = Utils.findRequiredViewAsType(source, R.id.search_suggestion, "field 'mSearchSuggestion'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", XRecyclerView.class);
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'mMultiStateView'", MultiStateView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.input, "field 'mEditText'", EditText.class);
    target.mSearchButton = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchButton'", ImageButton.class);
    target.mClearButton = Utils.findRequiredViewAsType(source, R.id.clear, "field 'mClearButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above catches a repeated unbind.
    this.target = null;

    target.mSearchSuggestion = null;
    target.mRecyclerView = null;
    target.mMultiStateView = null;
    target.mEditText = null;
    target.mSearchButton = null;
    target.mClearButton = null;
  }
}
