// Stand-in (stubs/java): replaces ProgressLayout (com.github.androidprogresslayout), a layout that
// shows a progress spinner in place of its content. Written from the app's calls only.
package com.github.androidprogresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The children given in the layout are the content; the spinner is made here. */
public class ProgressLayout extends FrameLayout {

    private ProgressBar progressBar;

    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hides the content and shows the spinner. */
    public void showProgress() {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(true);
    }

    /** Hides the spinner and shows the content. */
    public void showContent() {
        show(false);
    }

    private void show(boolean progress) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = (child == progressBar) == progress;
            child.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
