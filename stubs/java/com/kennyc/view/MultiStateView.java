// Stand-in (stubs/java): replaces MultiStateView (com.kennyc.view), a FrameLayout that shows its
// content, or a loading, empty or error view. Written from the app's calls only.
package com.kennyc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The children given in the layout are the content. The loading, empty and error views are made
 * here, the first time their state is set.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private int viewState = VIEW_STATE_CONTENT;
    private View loadingView;
    private View emptyView;
    private View errorView;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewState(int state) {
        // The loading view is made here as a plain ProgressBar, and the empty and error views as
        // fixed grey texts. The library instead uses the views given in the layout through its
        // msv_loadingView, msv_emptyView and msv_errorView attributes.
        if (state == VIEW_STATE_LOADING && loadingView == null) {
            loadingView = addStateView(new ProgressBar(getContext()));
        } else if (state == VIEW_STATE_EMPTY && emptyView == null) {
            emptyView = addStateView(message("暂无内容"));
        } else if (state == VIEW_STATE_ERROR && errorView == null) {
            errorView = addStateView(message("加载失败"));
        }
        viewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = state == VIEW_STATE_CONTENT ? !isStateView(child) : child == viewFor(state);
            child.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /** The view made for a state other than the content (the content is every other child). */
    private View viewFor(int state) {
        switch (state) {
            case VIEW_STATE_LOADING:
                return loadingView;
            case VIEW_STATE_EMPTY:
                return emptyView;
            case VIEW_STATE_ERROR:
                return errorView;
            default:
                return null;
        }
    }

    private boolean isStateView(View view) {
        return view != null && (view == loadingView || view == emptyView || view == errorView);
    }

    private TextView message(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private View addStateView(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    /** A content child added while another state shows stays hidden until the content shows. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!isStateView(child) && viewState != VIEW_STATE_CONTENT) {
            child.setVisibility(View.GONE);
        }
    }
}
