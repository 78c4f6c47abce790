/*
 * Pairs a view that shows pages of users, ends a load-more, marks the end of data or redirects to
 * login with actions that request the first or the next page.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface UserListContract {
    interface UserListView extends RemoteView {
        void showUsers(List<User> users);
        void loadMoreComplete();
        void dataEndReached();
        void onRedirectToLogin();
    }

    interface ViewActions {
        void onInitialListRequested();
        void onListEndReached();
    }
}
