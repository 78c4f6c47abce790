// Stand-in (stubs/java): replaces the library class com.jcodecraeer.xrecyclerview.XRecyclerView, a
// RecyclerView with header views, pull-to-refresh and load-more. Written from the app's calls only.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that wraps the app's adapter as
 * [refresh header][header views...][the app's items][load-more footer].
 * The app's adapter keeps its own positions; the wrapper offsets them.
 * Pulling down at the top (or {@link #refresh()}) calls {@link LoadingListener#onRefresh()};
 * the footer coming into view calls {@link LoadingListener#onLoadMore()}.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 2;
    private static final float DRAG_RATE = 2f;

    private final List<View> headerViews = new ArrayList<>();
    private final LinearLayout refreshHeader;
    private final TextView refreshText;
    private final ProgressBar refreshProgress;
    private final LinearLayout footer;
    private final TextView footerText;
    private final ProgressBar footerProgress;
    private final int refreshHeight;
    private final int touchSlop;

    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;

    private boolean pulling;
    private float downY;
    private float pullStartY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The refresh header here is only a small progress bar and a line of text. The library's
        // refresh header also shows an arrow that turns as the pull passes the threshold, and the
        // time of the last refresh.
        refreshHeader = row(context);
        refreshHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        refreshProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        refreshText = label(context);
        refreshHeader.addView(refreshProgress);
        refreshHeader.addView(refreshText);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        showHeaderState();

        footer = row(context);
        footer.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = label(context);
        footer.addView(footerProgress);
        footer.addView(footerText);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer.setMinimumHeight((int) (48 * density));
    }

    private static LinearLayout row(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        return layout;
    }

    private static TextView label(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setPadding((int) (8 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        return text;
    }

    // ---- public API used by the app ----

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!enabled) {
            pulling = false;
            refreshing = false;
            setHeaderHeight(0);
            showHeaderState();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        updateFooter();
    }

    /** Shows the refresh header and calls onRefresh, as a pull would. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            scrollToPosition(0);
            startRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        showHeaderState();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    /** No more pages: the footer stops calling onLoadMore until the next refresh. */
    public void loadMoreEnd() {
        loadingMore = false;
        noMore = true;
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.detach();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        updateFooter();
    }

    // ---- refresh ----

    private void startRefresh() {
        refreshing = true;
        noMore = false;
        loadingMore = false;
        updateFooter();
        setHeaderHeight(refreshHeight);
        showHeaderState();
        loadingListener.onRefresh();
    }

    private int headerHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        height = Math.max(0, height);
        if (lp.height != height) {
            lp.height = height;
            refreshHeader.setLayoutParams(lp);
        }
    }

    private void showHeaderState() {
        refreshProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        if (refreshing) {
            refreshText.setText("正在刷新...");
        } else if (headerHeight() >= refreshHeight) {
            refreshText.setText("释放立即刷新");
        } else {
            refreshText.setText("下拉刷新");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || loadingListener == null || refreshing || wrapAdapter == null) {
            pulling = false;
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && y - downY > touchSlop && atTop()) {
                    // The list is at its top and the finger moves down: this is a pull. The list
                    // and its children get a cancel, as when a parent takes over a gesture.
                    pulling = true;
                    pullStartY = y;
                    sendToList(ev, MotionEvent.ACTION_CANCEL);
                }
                if (pulling) {
                    setHeaderHeight((int) ((y - pullStartY) / DRAG_RATE));
                    showHeaderState();
                    if (y < pullStartY) {
                        // Pushed back up past the start: the list takes the gesture again.
                        pulling = false;
                        downY = y;
                        sendToList(ev, MotionEvent.ACTION_DOWN);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerHeight() >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        showHeaderState();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The list shows its start: the refresh header (position 0) or, when that empty header is not
     * laid out, the row after it, is at the top edge.
     */
    private boolean atTop() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        View first = layoutManager.findViewByPosition(0);
        if (first == null) {
            first = layoutManager.findViewByPosition(1);
        }
        return first != null && first.getTop() >= getPaddingTop();
    }

    private void sendToList(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    // ---- load more ----

    private boolean hasItems() {
        return wrapAdapter != null && wrapAdapter.inner.getItemCount() > 0;
    }

    private void updateFooter() {
        boolean shown = loadingMoreEnabled && hasItems();
        ViewGroup.LayoutParams lp = footer.getLayoutParams();
        int height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        if (lp.height != height) {
            lp.height = height;
            footer.setLayoutParams(lp);
        }
        footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        footerText.setText(noMore ? "没有更多了" : loadingMore ? "正在加载..." : "上拉加载更多");
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Also called with (0, 0) after a layout that changed the visible items; checked once the
        // layout has finished.
        removeCallbacks(checkLoadMore);
        post(checkLoadMore);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            removeCallbacks(checkLoadMore);
            post(checkLoadMore);
        }
    }

    private final Runnable checkLoadMore = new Runnable() {
        @Override
        public void run() {
            if (loadingListener == null || !loadingMoreEnabled || loadingMore || noMore || refreshing
                    || !hasItems()) {
                return;
            }
            // The footer is the last item: it shows when it is laid out inside the visible area.
            if (footer.getParent() != XRecyclerView.this || footer.getHeight() == 0
                    || footer.getTop() >= getHeight() - getPaddingBottom()) {
                return;
            }
            loadingMore = true;
            updateFooter();
            loadingListener.onLoadMore();
        }
    };

    // ---- the wrapping adapter ----

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The app emptied its list to start it over (a new category or query): it pages again.
                if (inner.getItemCount() == 0) noMore = false;
                notifyDataSetChanged();
                updateFooter();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + offset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + offset(), itemCount);
                updateFooter();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + offset(), itemCount);
                updateFooter();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + offset() + i, toPosition + offset() + i);
                }
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(observer);
        }

        void detach() {
            inner.unregisterAdapterDataObserver(observer);
        }

        /** Positions before the app's first item: the refresh header and the header views. */
        int offset() {
            return 1 + headerViews.size();
        }

        private boolean isInner(int position) {
            return position >= offset() && position < offset() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            if (isInner(position)) {
                return inner.getItemViewType(position - offset());
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(footer);
            }
            int header = viewType - TYPE_HEADER_BASE;
            if (header >= 0 && header < headerViews.size()) {
                return new FixedHolder(headerViews.get(header));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isInner(position)) {
                inner.onBindViewHolder(holder, position - offset());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInner(position)) {
                inner.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
