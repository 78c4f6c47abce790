/*
 * Drives the current user's screen: logging out, loading the user's own profile and loading
 * notifications, each through an enqueued Retrofit call on the injected API. In each onResponse, a
 * null body is wrapped in an HttpException built from the response and passed to that callback's
 * own onFailure. This way the view gets the same fixed error message as for a network error. All
 * view updates are skipped while mView is null.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.InfoWithMsg;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.model.Notification;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.ui.base.BasePresenter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UserPresenter extends BasePresenter<UserContract.UserView> implements UserContract.ViewActions {
    private final JcodecraeerApi mJcodecraeerApi;

    public UserPresenter(JcodecraeerApi jcodecraeerApi) {
        mJcodecraeerApi = jcodecraeerApi;
    }

    @Override
    public void onLogOutRequest() {
        mJcodecraeerApi.logout().enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {

                if (mView!=null){
                    JcodeMessage result = response.body();
                    if (result == null) {
                        // HttpException takes the status code and message from the response, so
                        // the failure path receives the HTTP status without a separate branch.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Only sucess 1 reports the logout to the view. Any other value leaves the
                    // view unchanged and shows no error.
                    if (result.getSucess() == 1) {
                        mView.onLogOut(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                if (mView != null) {
                    mView.showError("退出失败");
                }
            }
        });
    }

    @Override
    public void onMyProfileRequest() {
        mJcodecraeerApi.getMyProfile().enqueue(new Callback<InfoWithMsg<User>>() {
            @Override
            public void onResponse(Call<InfoWithMsg<User>> call, Response<InfoWithMsg<User>> response) {
                if (mView != null) {
                    InfoWithMsg<User> info = response.body();
                    if (info == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // A sucess of -1 in the attached message sends the view through onLogOut with
                    // a log-in-again message instead of showing a profile.
                    if (info.getMsg() != null && info.getMsg().getSucess() == -1) {
                        mView.onLogOut("请重新登录");
                    } else {
                        User user = info.getModel();
                        if (mView != null) {
                            mView.showMyProfile(user);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<InfoWithMsg<User>> call, Throwable t) {
                if (mView != null) {
                    mView.showError("加载失败");
                }
            }
        });
    }

    @Override
    public void onMyNotificationRequest() {
        mJcodecraeerApi.getMyNotification().enqueue(new Callback<ItemList<Notification>>() {
            @Override
            public void onResponse(Call<ItemList<Notification>> call, Response<ItemList<Notification>> response) {
                if (mView != null) {
                    ItemList<Notification> list = response.body();
                    if (list == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // The items and the total count come from the same reply. The count passed to
                    // showNotificationNum is getTotalCount, not the size of this list.
                    List<Notification> notificationList = list.getItems();
                    mView.showNotification(notificationList);
                    mView.showNotificationNum(list.getTotalCount());
                }
            }

            @Override
            public void onFailure(Call<ItemList<Notification>> call, Throwable t) {
                if (mView != null) {
                    mView.showError("加载失败");
                    // The stack trace is printed only when a view is attached, after the error has
                    // been shown.
                    t.printStackTrace();
                }
            }
        });
    }

}
