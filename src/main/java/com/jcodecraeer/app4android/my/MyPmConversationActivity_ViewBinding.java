/*
 * Binds the four view fields of MyPmConversationActivity by looking up each id in a source view,
 * and clears them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that source. findRequiredViewAsType fails when a view is missing or of the wrong type,
 * naming the field in its message.
 */
package com.jcodecraeer.app4android.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.app4android.R;
import com.kennyc.view.MultiStateView;

public class MyPmConversationActivity_ViewBinding implements Unbinder {
  private MyPmConversationActivity target;

  @UiThread
  public MyPmConversationActivity_ViewBinding(MyPmConversationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPmConversationActivity_ViewBinding(MyPmConversationActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'mMultiStateView'", MultiStateView.class);
    target.mMsgText = Utils.findRequiredViewAsType(source, R.id.msg_text, "field 'mMsgText'", EditText.class);
    target.mSendButton = Utils.findRequiredViewAsType(source, R.id.action_send, "field 'mSendButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPmConversationActivity target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mMultiStateView = null;
    target.mMsgText = null;
    target.mSendButton = null;
  }
}
