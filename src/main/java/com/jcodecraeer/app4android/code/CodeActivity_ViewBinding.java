/*
 * Wires CodeActivity's annotated view fields. The constructors find each field's view by id under
 * a root view and cast it to the field's type, and unbind sets them all back to null. Each binding
 * instance serves one target, which it drops on unbind.
 */
package com.jcodecraeer.app4android.code;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.app4android.R;
import com.kennyc.view.MultiStateView;

public class CodeActivity_ViewBinding implements Unbinder {
  private CodeActivity target;

  @UiThread
  public CodeActivity_ViewBinding(CodeActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeActivity_ViewBinding(CodeActivity target, View source) {
    this.target = target;

    // Every lookup is required: ButterKnife throws, naming the field in the message, if the id is
    // missing or the view has a different type.
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.multiStateView, "field 'mMultiStateView'", MultiStateView.class);
    target.mCodeTitle = Utils.findRequiredViewAsType(source, R.id.code_title, "field 'mCodeTitle'", TextView.class);
    target.mCodeSize = Utils.findRequiredViewAsType(source, R.id.code_size, "field 'mCodeSize'", TextView.class);
    target.mCodeCate = Utils.findRequiredViewAsType(source, R.id.code_cate, "field 'mCodeCate'", TextView.class);
    target.mCodeStow = Utils.findRequiredViewAsType(source, R.id.code_stow, "field 'mCodeStow'", TextView.class);
    target.mCodeClick = Utils.findRequiredViewAsType(source, R.id.code_click, "field 'mCodeClick'", TextView.class);
    target.mCodeDescripe = Utils.findRequiredViewAsType(source, R.id.code_descripe, "field 'mCodeDescripe'", TextView.class);
    target.mCodePreview = Utils.findRequiredViewAsType(source, R.id.code_preview, "field 'mCodePreview'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeActivity target = this.target;
    // A second unbind fails here because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiStateView = null;
    target.mCodeTitle = null;
    target.mCodeSize = null;
    target.mCodeCate = null;
    target.mCodeStow = null;
    target.mCodeClick = null;
    target.mCodeDescripe = null;
    target.mCodePreview = null;
    target.mViewPager = null;
  }
}
