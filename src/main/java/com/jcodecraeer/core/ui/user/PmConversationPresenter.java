/*
 * Keeps one conversation partner uid and one page counter, both shared by every request. uid stays
 * 0 until onInitialListRequested stores it, and the refresh and load-more requests use that stored
 * value. Each Retrofit callback returns early once the view is gone, turns a missing body into a
 * failure through its own onFailure, and redirects to login when the result's message code is -1.
 * Sending is independent of paging and takes its own uid argument.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.ui.base.BasePresenter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Loads and sends private messages through Retrofit callbacks. Every load asks getPmConversation
 * for the messages with uid, page p.
 */
public class PmConversationPresenter extends BasePresenter<PmConversationContract.PmConversationView>
        implements PmConversationContract.ViewActions {

    /**
     * Last page requested. The initial load and a pull refresh leave it at 0, and load-more
     * increments before requesting, so the first load-more asks for page 1.
     */
    private int p = 0;
    /**
     * Partner id used by refresh and load-more. Only onInitialListRequested sets it; onPmSend
     * takes its id as an argument and does not store it.
     */
    private int uid;
    private final JcodecraeerApi mJcodecraeerApi;


    public PmConversationPresenter(JcodecraeerApi JcodecraeerApi) {
        this.mJcodecraeerApi = JcodecraeerApi;
    }

    @Override
    public void onPullRefreshListRequested() {
        p=0;
        // The view is cleared before the request, so after a failure or a login redirect it stays
        // empty.
        mView.clear();
        mJcodecraeerApi.getPmConversation(uid, p).enqueue(new Callback<ItemList<Pm>>() {
            @Override
            public void onResponse(Call<ItemList<Pm>> call, Response<ItemList<Pm>> response) {
                ItemList<Pm> pmList = response.body();
                if (mView == null) {
                    return;
                }
                if (pmList == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // A code of -1 in the result's message means not logged in, so the view is sent to
                // login instead of being shown items.
                if(pmList.getMsg()!=null&&pmList.getMsg().getSucess()== -1){
                    mView.onRedirectToLogin();
                }else {
                    List<Pm> List = pmList.getItems();
                    mView.showPMs(List);
                    mView.refreshComplete();

                    if (pmList.getIncompleteResults())
                        mView.dataEndReached();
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
    public void onInitialListRequested(int uid) {
        this.uid = uid;
        mView.showProgress();
        // Page 0 is requested directly rather than through p, so p is changed only once the
        // response succeeds.
        mJcodecraeerApi.getPmConversation(uid, 0).enqueue(new Callback<ItemList<Pm>>() {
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

                        // The counter names the page shown, as after a pull refresh.
                        p = 0;
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemList<Pm>> call, Throwable t) {
                if (mView != null) {
                    mView.showError("加载失败");
                    mView.hideProgress();
                    t.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPmSend(int uid,final String message) {
        mView.showSendProgress();
        mJcodecraeerApi.sendPm(uid,message).enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                JcodeMessage msg=response.body();
                if (mView == null) {
                    return;
                }
                if (msg == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Only 1 counts as sent, and adds the message to the view locally. Any other code
                // shows the server's message.
                if(msg.getSucess()!= 1){
                    mView.showError(msg.getMessage());
                    mView.hideSendProgress();
                }else{
                    // The Pm shown for the sent text gets box "outbox" and a date text meaning
                    // "just now" instead of values from the server.
                    Pm pm=new Pm();
                    pm.setContent(message);
                    pm.setBox("outbox");
                    pm.setPubDate("刚刚");
                    mView.addPm(pm);
                    mView.hideSendProgress();
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                if (mView != null) {
                    // Shows the Chinese literal meaning "send failed".
                    mView.showError("发送失败");
                    mView.hideSendProgress();
                }
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onListEndReached() {
        // Incremented before the request, and rolled back if the request fails.
        p++;
        // For example, with p at 0 after the initial load, this asks for page 1. A failure returns
        // p to 0, so the next attempt asks for page 1 again.
        mJcodecraeerApi.getPmConversation(uid, p).enqueue(new Callback<ItemList<Pm>>() {

            @Override
            public void onResponse(Call<ItemList<Pm>> call, Response<ItemList<Pm>> response) {
                ItemList<Pm> pmList = response.body();
                if (mView == null) {
                    return;
                }
                if (pmList == null) {
                    // A null body is handled by onFailure below, which also undoes the increment.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(pmList.getMsg()!=null&&pmList.getMsg().getSucess()== -1){
                    // On a login redirect, p stays advanced, since only onFailure decrements it.
                    mView.onRedirectToLogin();
                }else {
                    List<Pm> List = pmList.getItems();
                    mView.showPMs(List);
                    mView.loadMoreComplete();
                    if (pmList.getIncompleteResults())
                        mView.dataEndReached();
                }
            }

            @Override
            public void onFailure(Call<ItemList<Pm>> call, Throwable t) {
                p--;
                if (mView != null) {
                    mView.showError("加载失败");
                    mView.loadMoreComplete();
                }
                t.printStackTrace();
            }
        });
    }


}
