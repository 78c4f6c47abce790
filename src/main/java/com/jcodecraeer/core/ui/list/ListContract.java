/*
 * Declares the two sides of a paged list screen: the user actions a presenter handles, and the
 * calls it makes back on the view.
 */
package com.jcodecraeer.core.ui.list;

import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface ListContract {
    interface ViewActions {
        void onInitialListRequested();

        void onListEndReached();
    }

    interface ListView<T> extends RemoteView {
        void showList(List<T> itemList);
        void dataEndReached();
        void loadMoreComplete();
    }
}
