package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.ui.base.BasePresenter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads and sends private messages through Retrofit callbacks. The first load uses
 * getPmConversation, while refresh and load-more use getMyPms with page p.
 */
public class PmConversationPresenter extends BasePresenter<PmConversationContract.PmConversationView>
        implements PmConversationContract.ViewActions {

    /**
     * Page counter. The initial load leaves it at 1, and load-more increments before requesting.
     * So the first load-more after the initial load asks for page 2, but after a pull refresh (p =
     * 0) it asks for page 1.
     */
    private int p = 0;
    private final JcodecraeerApi mJcodecraeerApi;


    public PmConversationPresenter(JcodecraeerApi JcodecraeerApi) {
        this.mJcodecraeerApi = JcodecraeerApi;
    }

    @Override
    public void onPullRefreshListRequested() {
        p=0;
        // The view is cleared before the request is sent. It stays empty if the request fails or
        // redirects.
        mView.clear();
        mJcodecraeerApi.getMyPms(p).enqueue(new Callback<ItemList<Pm>>() {
            @Override
            public void onResponse(Call<ItemList<Pm>> call, Response<ItemList<Pm>> response) {
                ItemList<Pm> pmList = response.body();

                // Success code -1 redirects to login. A null message is treated as a normal
                // result.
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
                mView.showError("加载失败");
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onInitialListRequested(int uid) {
        mView.showProgress();
        mJcodecraeerApi.getPmConversation(uid).enqueue(new Callback<ItemList<Pm>>() {
            @Override
            public void onResponse(Call<ItemList<Pm>> call, Response<ItemList<Pm>> response) {
                if (mView != null) {
                    ItemList<Pm> pmList = response.body();
                    if(pmList.getMsg()!=null&&pmList.getMsg().getSucess()== -1){
                        mView.onRedirectToLogin();
                    }else {
                        List<Pm> List = pmList.getItems();
                        mView.showPMs(List);
                        mView.hideProgress();

                        if (pmList.getIncompleteResults())
                            mView.dataEndReached();

                        // The counter advances only when a page was shown, not on a redirect or a
                        // failure.
                        p++;
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemList<Pm>> call, Throwable t) {
                if (mView != null) {
                    mView.showError("加载失败");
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
                // Only -1 counts as a send failure. Any other code adds the message to the view
                // locally.
                if(msg.getSucess()== -1){
                    mView.showError(msg.getMessage());
                }else{
                    // The sent message is built locally from the argument, placed in the outbox,
                    // and given a fixed relative date label.
                    Pm pm=new Pm();
                    pm.setContent(message);
                    pm.setBox("outbox");
                    pm.setPubDate("刚刚");
                    mView.addPm(pm);
                    // Send progress is hidden only on this success path.
                    mView.hideSendProgress();
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                mView.showError("发送失败");
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onListEndReached() {
        // Incremented before the request, and not rolled back if the request fails.
        p++;
        mJcodecraeerApi.getMyPms(p).enqueue(new Callback<ItemList<Pm>>() {

            @Override
            public void onResponse(Call<ItemList<Pm>> call, Response<ItemList<Pm>> response) {
                ItemList<Pm> pmList = response.body();
                if(pmList.getMsg()!=null&&pmList.getMsg().getSucess()== -1){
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
                mView.showError("加载失败");
                t.printStackTrace();
            }
        });
    }


}
