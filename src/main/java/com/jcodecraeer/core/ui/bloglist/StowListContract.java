package com.jcodecraeer.core.ui.bloglist;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface StowListContract {

    /**
     * Unlike the other lists, the caller passes both the page number and the channel on each
     * request.
     */
    interface ViewActions {
        void onStowsRequested(Integer page,Integer channel);
        void onStowsDeleteRequested(Integer blogid);
    }

    interface StowListView extends RemoteView {
        void showBlogs(List<Blog> blogs);
        void dataEndReached();
        void refreshComplete();
        void loadMoreComplete();
        void deleteSucess();

        /**
         * Lets the presenter send the view to login.
         */
        void onRedirectToLogin();
    }
}
