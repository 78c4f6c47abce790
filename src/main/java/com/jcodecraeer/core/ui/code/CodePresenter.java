/*
 * Loads one code item's details and its stow state, and sends stow actions, updating a CodeView
 * from Retrofit callbacks that each check the view is still attached. The three requests are
 * independent of each other. The stow check and the stow action both read the server's data field
 * as an integer flag. A null response body is always handed to the same callback's onFailure. Only
 * the detail load reports failures to the view, while the stow requests just log them.
 */
package com.jcodecraeer.core.ui.code;

import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.ui.base.BasePresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CodePresenter extends BasePresenter<CodeContract.CodeView>
        implements CodeContract.ViewActions{
    private final JcodecraeerApi mJcodecraeerApi;
    public CodePresenter(JcodecraeerApi jcodecraeerApi) {
        this.mJcodecraeerApi = jcodecraeerApi;
    }

    @Override
    public void onCodeInfoRequested(Integer id) {
        // Progress is shown without a null check, so the view must be attached when this is
        // called. Failures hide the progress and show an error.
        mView.showProgress();
        mJcodecraeerApi.getCodeDetail(id).enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                // Progress is hidden before the body is checked, so it is cleared whether the item
                // or an error is shown next.
                if (mView != null) {
                    mView.hideProgress();
                    Code code = response.body();
                    if (code == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                  mView.showCode(code);
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                t.printStackTrace();
                if (mView != null) {
                    mView.hideProgress();
                    mView.showError("加载失败");
                }
            }
        });
    }

    @Override
    public void onIsStowRequested(Integer id) {
        mJcodecraeerApi.isstow(id).enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                if (mView != null) {
                   JcodeMessage res = response.body();
                    if (res == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Any success code other than 1 leaves the view unchanged, and that includes
                    // -1, which does not lead to login here.
                    if (res.getSucess() == 1) {
                        // getData must hold a decimal integer string, or parseInt throws
                        // NumberFormatException. Any value other than 1 means not stowed.
                        int isstow =  Integer.parseInt(res.getData());
                        if (isstow == 1){
                            mView.showIsStow(true);
                        }else {
                            mView.showIsStow(false);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onActionStowRequested(Integer id) {
        mJcodecraeerApi.stow1(id).enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                if (mView != null) {
                    JcodeMessage jcodeMessage = response.body();
                    if (jcodeMessage == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    if (jcodeMessage.getSucess() == -1){
                        mView.onRedirectToLogin();
                        return;

                    }
                    if (jcodeMessage.getSucess() == 1) {
                        // The reply decides the new state: data "1" shows stowed, "-1" shows not
                        // stowed, and any other number, such as "0", changes nothing.
                        int isstow =  Integer.parseInt(jcodeMessage.getData());
                        if (isstow==1){
                            mView.showIsStow(true);
                        }else {
                            if (isstow == -1){
                                mView.showIsStow(false);
                            }
                        }
                    } else {
                        // Success codes other than 1 and -1 pass the server message to
                        // onStowFailed.
                        mView.onStowFailed(jcodeMessage.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                // Failed requests and null bodies are only logged, so the view keeps its current
                // stow state.
                t.printStackTrace();
            }
        });
    }
}
