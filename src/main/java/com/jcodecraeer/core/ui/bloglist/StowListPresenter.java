/*
 * Loads the user's stowed blog list page by page and removes stowed entries, updating a
 * StowListView from asynchronous Retrofit callbacks. Every callback that touches the view first
 * checks that the view from BasePresenter is still attached. Page 0 is a first load with a
 * progress indicator, and positive pages are load-more requests. A success code of -1 in a server
 * message sends the view to login.
 */
package com.jcodecraeer.core.ui.bloglist;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.ui.base.BasePresenter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class StowListPresenter
        extends BasePresenter<StowListContract.StowListView>
        implements StowListContract.ViewActions {

    private final JcodecraeerApi mJcodecraeerApi;

    public StowListPresenter(JcodecraeerApi jcodecraeerApi) {
        mJcodecraeerApi = jcodecraeerApi;
    }

    @Override
    public void onStowsRequested(final Integer p,Integer channel) {

        if (p == 0) {
            mView.showProgress();
        }
        mJcodecraeerApi.getMyStow(p,channel).enqueue(new Callback<ItemList<Blog>>() {
            @Override
            public void onResponse(Call<ItemList<Blog>> call, Response<ItemList<Blog>> response) {
                if (mView != null) {
                    ItemList<Blog> blogList = response.body();
                    // A missing body, as from an error status, is routed through onFailure so the
                    // progress or load-more state is still reset.
                    if (blogList == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    // The message is optional, and when it is absent the items are shown directly.
                    // A login redirect returns before the progress or load-more state is reset.
                    if(blogList.getMsg()!=null){
                        if (blogList.getMsg().getSucess() == -1){
                            mView.onRedirectToLogin();
                            return;
                        }
                    }


                    List<Blog> List = blogList.getItems();

                    mView.showBlogs(List);

                    if (p == 0) {
                        mView.hideProgress();
                    }

                    if (p > 0) {//只有在加载更多时才有效果
                        mView.loadMoreComplete();
                    }

                    // A true incomplete-results flag is what this code takes as the last page.
                    if (blogList.getIncompleteResults()) {
                        mView.dataEndReached();
                    }
                }

            }

            @Override
            public void onFailure(Call<ItemList<Blog>> call, Throwable t) {
                if (mView != null) {
                    mView.showError("加载失败");
                    // This uses the same p test as onResponse, so a failed first load and a failed
                    // load-more each end their own loading state.
                    if (p == 0) {
                        mView.hideProgress();
                    } else {
                        mView.loadMoreComplete();
                    }
                    t.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onStowsDeleteRequested(Integer id) {

        // Outcome codes: -1 asks for login, 1 reports the delete, and any other value shows the
        // server message as an error.
        mJcodecraeerApi.unstow(id).enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {

                if (mView != null) {
                    JcodeMessage res = response.body();
                    if (res == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (res.getSucess() == -1){//未登录
                        mView.onRedirectToLogin();
                        return;
                    }
                    if (res.getSucess() == 1) {
                        mView.deleteSucess();

                    }else {
                        mView.showError(res.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                // Transport failures, and null bodies passed here from onResponse, are only
                // logged, and the view gets no error.
                t.printStackTrace();
            }
        });
    }

}
