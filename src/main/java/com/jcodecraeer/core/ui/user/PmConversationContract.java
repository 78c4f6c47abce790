/*
 * Declares the private-message conversation screen's contract. Its actions load, refresh and page
 * through a conversation with a user id and send a message; its view calls cover progress, paging
 * state, a login redirect and appending a sent message.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface PmConversationContract {

    interface ViewActions {
        void onPullRefreshListRequested();
        void onInitialListRequested(int uid);
        void onPmSend(int uid,String message);
        void onListEndReached();
    }

    interface PmConversationView extends RemoteView {
        void clear();
        void onRedirectToLogin();
        void showSendProgress();
        void hideSendProgress();
        void refreshComplete();
        void showPMs(List<Pm> pmList);
        void loadMoreComplete();
        void dataEndReached();
        void addPm(Pm pm);
    }
}
