package com.jcodecraeer.core.ui.login;

import com.jcodecraeer.core.ui.base.RemoteView;

/**
 * Login screen contract: a credential login, and a check whether the user is already logged in.
 */
public interface LoginContract {
    interface ViewActions{
        void onLoginRequest(String username, String password);
        void onCheckLoginRequest();
    }

    interface LoginView extends RemoteView{
        void onLoginSucess(String msg);
        void onLoginFailed(String msg);
        void onDismiss();
    }

}
