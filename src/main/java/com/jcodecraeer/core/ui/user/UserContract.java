/*
 * Declares the user screen's contract: actions for logging out and for loading notifications and
 * the profile, plus view calls that show the logout result, the profile, a notification count and
 * a notification list.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.Notification;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface UserContract {
    interface ViewActions{
        void onLogOutRequest();
        void onMyNotificationRequest();
        void onMyProfileRequest();
    }

    interface UserView extends RemoteView {
        void onLogOut(String msg);
        void showMyProfile(User user);
        void showNotificationNum(int num);
        void showNotification(List<Notification> notifications);
    }
}
