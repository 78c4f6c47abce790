/*
 * Binds the comment activity's send button and input box by id, searching the whole window when
 * only the activity is given, and nulls both fields on unbind.
 */
package com.jcodecraeer.app4android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommentListActivity_ViewBinding implements Unbinder {
  private CommentListActivity target;

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentListActivity_ViewBinding(CommentListActivity target, View source) {
    this.target = target;

    target.mSendButton = Utils.findRequiredViewAsType(source, R.id.action_send, "field 'mSendButton'", ImageButton.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.blog_edtx_comment, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw rather than repeat.
    this.target = null;

    target.mSendButton = null;
    target.mEditText = null;
  }
}
