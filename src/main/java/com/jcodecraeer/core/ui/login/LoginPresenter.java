/*
 * Sends login and login-check calls through the Retrofit API asynchronously and reports the
 * outcome to the login view. Each callback drops its result if the view has detached. A missing
 * response body is treated as a failure by calling the callback's own onFailure with an
 * HttpException built from the response. A success code of 1 is the only value counted as success.
 */
package com.jcodecraeer.core.ui.login;

import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.ui.base.BasePresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView>
        implements LoginContract.ViewActions{

    private final JcodecraeerApi mJcodecraeerApi;

    public LoginPresenter(JcodecraeerApi JcodecraeerApi) {
        this.mJcodecraeerApi = JcodecraeerApi;
    }

    @Override
    public void onLoginRequest(String username,String password) {
        mJcodecraeerApi.login(username,password).enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                if (mView!=null) {
                    JcodeMessage result = response.body();
                    if (result == null) {
                        // A null body, as Retrofit gives for a non-2xx status, goes through
                        // onFailure, so the view gets the same "login error" message as on a
                        // network failure.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (result.getSucess()==1) {
                        {
                            mView.onLoginSucess(result.getMessage());
                        }
                    }else{
                        // Any code other than 1 passes the server's own message text to the view.
                        mView.onLoginFailed(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                if (mView != null) {
                    mView.onLoginFailed("登陆异常");
                }
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onCheckLoginRequest() {
        mJcodecraeerApi.checklogin().enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                if(mView!=null){
                    JcodeMessage result = response.body();
                    if (result == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Only a confirmed login closes the login view. Any other code, and any
                    // failure, leaves it open and shows no message.
                    if (result.getSucess()==1) {
                            mView.onDismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
