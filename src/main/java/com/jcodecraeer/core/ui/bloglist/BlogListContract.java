/*
 * Pairs the list requests (initial load, load more at the end, pull refresh) with the view
 * callbacks that add, clear and finish loading blog items.
 */
package com.jcodecraeer.core.ui.bloglist;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface BlogListContract {

    interface ViewActions {
        void onInitialListRequested();
        void onListEndReached();
        void onPullRefreshListRequested();
    }

    interface BlogListView extends RemoteView {
        void showBlogs(List<Blog> blogs);
        void clearBlogs();
        void dataEndReached();
        void refreshComplete();
        void loadMoreComplete();
    }
}
