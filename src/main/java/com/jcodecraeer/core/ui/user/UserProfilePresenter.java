/*
 * Loads another user's profile by numeric id and sends follow requests, both as enqueued Retrofit
 * calls whose callbacks update the view only while mView is set. Each callback's onFailure prints
 * the stack trace and shows a fixed error message. The follow reply's sucess field decides between
 * an error and onFollowSucess.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.ui.base.BasePresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UserProfilePresenter extends BasePresenter<UserProfileContract.UserProfileView> implements UserProfileContract.ViewActions {
    private final JcodecraeerApi mJcodecraeerApi;

    public UserProfilePresenter(JcodecraeerApi jcodecraeerApi) {
        mJcodecraeerApi = jcodecraeerApi;
    }

    @Override
    public void onProfileRequest(int id) {
        // On a non-2xx status Retrofit's body is null, and that is handled as a failure.
        mJcodecraeerApi.getUserProfile(id).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if(mView != null){
                    User user = response.body();
                    if (user == null) {
                        // Building the HttpException from the response keeps its status code in
                        // what onFailure receives and prints.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    mView.showProfile(user);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // The trace is printed even when no view is attached. Only the error message
                // depends on mView.
                t.printStackTrace();
                if (mView != null) {
                    mView.showError("加载失败");
                }
            }
        });
    }

    @Override
    public void onFollowRequest(int id) {
        mJcodecraeerApi.follow(id).enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                if(mView != null){
                    JcodeMessage res = response.body();
                    if (res == null) {
                        // A null body follows the same route as in the profile request, so the
                        // view shows the fixed follow-failure message.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Only sucess 1 counts as followed. A value of -1, 0 or any other number shows
                    // the server's message as an error.
                    if (res.getSucess() ==-1) {
                        mView.showError(res.getMessage());
                    } else if (res.getSucess() ==1) {
                        mView.onFollowSucess();
                    } else {
                        mView.showError(res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                t.printStackTrace();
                if (mView != null) {
                    mView.showError("关注失败");
                }
            }
        });
    }
}
