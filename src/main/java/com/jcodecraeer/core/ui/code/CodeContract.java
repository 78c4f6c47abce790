/*
 * Declares the actions and view callbacks for a code detail screen that loads one Code item and
 * shows or changes whether it is stowed.
 */
package com.jcodecraeer.core.ui.code;

import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.ui.base.RemoteView;

public interface CodeContract {
    interface ViewActions {
        void onCodeInfoRequested(Integer id);
        void onIsStowRequested(Integer id);

        void onActionStowRequested(Integer id);
    }

    interface CodeView extends RemoteView {
        void showCode(Code code);

        /**
         * isStow is true when the item is currently stowed.
         */
        void showIsStow(boolean isStow);
        //重定向
        void onRedirectToLogin();

        /**
         * Receives the server's message when a stow action does not succeed.
         */
        void onStowFailed(String message);
    }
}
