/*
 * Binds MyPmActivity's XRecyclerView and MultiStateView by id, checking each view's type, and sets
 * both fields back to null when unbound.
 */
package com.jcodecraeer.app4android.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.app4android.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;

public class MyPmActivity_ViewBinding implements Unbinder {
  private MyPmActivity target;

  @UiThread
  public MyPmActivity_ViewBinding(MyPmActivity target) {
    // Defaults the search root to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPmActivity_ViewBinding(MyPmActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", XRecyclerView.class);
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'mMultiStateView'", MultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPmActivity target = this.target;
    // Guards against a repeat unbind by throwing once target is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no references to those views.
    target.mRecyclerView = null;
    target.mMultiStateView = null;
  }
}
