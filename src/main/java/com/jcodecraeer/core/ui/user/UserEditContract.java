/*
 * Defines both sides of the profile-editing screen. The view shows the loaded profile, the result
 * of an edit and a new avatar. The actions ask for the profile, send one field edit or upload an
 * avatar file.
 */
package com.jcodecraeer.core.ui.user;

import android.content.Context;

import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.io.File;

public interface UserEditContract {
    interface UserEditView extends RemoteView {
        void showMyProfile(User user);
        void showEditResponse(String msg, String actionName, String actionValue);
        void showNewAvatar(String data);
    }

    interface ViewActions {
        void onMyProfileRequest();
        void onProfileEditsRequest(String ac, String val);
        void editAvatar(File file, Context applicationContext);
    }
}
