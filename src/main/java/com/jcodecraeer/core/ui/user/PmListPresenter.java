/*
 * Loads the user's private-message list in pages through Retrofit callbacks. Here p is the next
 * page to request: the initial load and a pull refresh both fetch page 0, and each successful,
 * non-redirected response increments p. Load-more requests whatever p holds and leaves it
 * unchanged on failure. Callbacks skip the view once it has detached, send a missing body to
 * onFailure, and redirect to login when the message code is -1.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.ui.base.BasePresenter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PmListPresenter extends BasePresenter<PmListContract.PmListView>
        implements PmListContract.ViewActions {

    /**
     * Next page for load-more. For example, after a refresh of page 0 and one load-more of page 1
     * both succeed, p is 2.
     */
    private int p = 0;
    private final JcodecraeerApi mJcodecraeerApi;


    public PmListPresenter(JcodecraeerApi JcodecraeerApi) {
        this.mJcodecraeerApi = JcodecraeerApi;
    }

    @Override
    public void onInitialListRequested() {
        mView.showProgress();

        // Page 0 is fetched whatever p holds. p is not reset here, only incremented on success.
        mJcodecraeerApi.getMyPms(0).enqueue(new Callback<ItemList<Pm>>() {
            @Override
            public void onResponse(Call<ItemList<Pm>> call, Response<ItemList<Pm>> response) {
                if (mView != null) {
                    ItemList<Pm> pmList = response.body();
                    if (pmList == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if(pmList.getMsg()!=null&&pmList.getMsg().getSucess()== -1){
                        mView.onRedirectToLogin();
                    }else {
                        List<Pm> List = pmList.getItems();
                        mView.showPMs(List);
                        mView.hideProgress();

                        if (pmList.getIncompleteResults())
                            mView.dataEndReached();

                        p++;
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemList<Pm>> call, Throwable t) {
                if (mView != null) {
                    mView.showError("加载失败");
                    mView.hideProgress();
                }
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onPullRefreshListRequested() {
        // p is reset before the request, so after a failed refresh, load-more asks for page 0.
        p=0;
        mJcodecraeerApi.getMyPms(0).enqueue(new Callback<ItemList<Pm>>() {
            @Override
            public void onResponse(Call<ItemList<Pm>> call, Response<ItemList<Pm>> response) {
                if (mView != null) {
                    ItemList<Pm> pmList = response.body();
                    if (pmList == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if(pmList.getMsg()!=null&&pmList.getMsg().getSucess()== -1){
                        mView.onRedirectToLogin();
                    }else {
                        // Clearing waits until the refresh succeeds, so the view is not cleared on
                        // a failed or redirected refresh.
                        mView.clear();
                        List<Pm> List = pmList.getItems();
                        mView.showPMs(List);
                        mView.refreshComplete();

                        if (pmList.getIncompleteResults())
                            mView.dataEndReached();

                        p++;
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemList<Pm>> call, Throwable t) {
                if (mView != null) {
                    mView.showError("加载失败");
                    mView.refreshComplete();
                }
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onListEndReached() {
        // p is read when the request is made and is left unchanged on failure or redirect, so the
        // same page is asked for next time.
        mJcodecraeerApi.getMyPms(p).enqueue(new Callback<ItemList<Pm>>() {
            @Override
            public void onResponse(Call<ItemList<Pm>> call, Response<ItemList<Pm>> response) {
                if (mView != null) {
                    ItemList<Pm> pmList = response.body();
                    if (pmList == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if(pmList.getMsg()!=null&&pmList.getMsg().getSucess()== -1){
                        mView.onRedirectToLogin();
                    }else {
                        List<Pm> List = pmList.getItems();
                        mView.showPMs(List);
                        mView.loadMoreComplete();
                        if (pmList.getIncompleteResults())
                            mView.dataEndReached();

                        p++;
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemList<Pm>> call, Throwable t) {
                if (mView != null) {
                    mView.showError("加载失败");
                    mView.loadMoreComplete();
                }
                t.printStackTrace();
            }
        });

    }
}
