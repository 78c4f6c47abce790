/*
 * Pairs a view showing a user's profile and follow success with actions that load or follow a user
 * by id.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.ui.base.RemoteView;

public interface UserProfileContract {
    interface UserProfileView extends RemoteView {
        void showProfile(User me);
        void onFollowSucess();
    }

    interface ViewActions {
        void onProfileRequest(int id);
        void onFollowRequest(int id);
    }
}
