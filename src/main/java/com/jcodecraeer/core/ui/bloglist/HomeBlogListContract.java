/*
 * Same list requests and callbacks as the plain blog list, plus a slider request whose blogs go to
 * showSliders.
 */
package com.jcodecraeer.core.ui.bloglist;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface HomeBlogListContract {

    interface ViewActions {
        void onInitialListRequested();
        void onListEndReached();
        void onPullRefreshListRequested();
        void onSlidersRequested();
    }

    interface HomeBlogListView extends RemoteView {
        void showBlogs(List<Blog> blogs);
        void clearBlogs();
        void dataEndReached();
        void refreshComplete();
        void loadMoreComplete();
        void showSliders(List<Blog> data);
    }
}
