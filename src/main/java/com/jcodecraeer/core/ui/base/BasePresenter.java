/*
 * Holds a presenter's view: bind sets it and unbind resets it to null.
 */
package com.jcodecraeer.core.ui.base;

public abstract class BasePresenter<V> {

    protected V mView;

    public final void bind(V view) {
        mView = view;
    }

    public final void unbind() {
        mView = null;
    }
}
