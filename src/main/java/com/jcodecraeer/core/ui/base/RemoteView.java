/*
 * Callbacks a view offers for progress, errors and empty results.
 */
package com.jcodecraeer.core.ui.base;

public interface RemoteView {
    void showProgress();
    void hideProgress();
    void showError(String message);
    void showEmpty();
}
