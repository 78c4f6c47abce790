/*
 * Declares the private-message list screen's contract: initial-load, pull-refresh and load-more
 * actions, plus view calls for items, progress, paging state, clearing and the login redirect.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface PmListContract {
    interface ViewActions {
        void onPullRefreshListRequested();
        void onInitialListRequested();
        void onListEndReached();
    }

    interface PmListView extends RemoteView {
        void clear();
        void onRedirectToLogin();
        void refreshComplete();
        void showPMs(List<Pm> pmList);
        void loadMoreComplete();
        void dataEndReached();
    }
}
