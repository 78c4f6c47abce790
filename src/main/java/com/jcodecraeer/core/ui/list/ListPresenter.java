/*
 * Loads a generic paged list from a ListRepository with RxJava. Each fetch runs on the io
 * scheduler, and results are pushed to the attached view on the Android main thread. Both requests
 * share the page index p: the initial request resets it to 0, and each end-of-list request
 * advances it and rolls it back on error. Both observers skip view calls once mView is null, and
 * skip results whose message code is -1.
 */
package com.jcodecraeer.core.ui.list;

import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.repository.ListRepository;
import com.jcodecraeer.core.ui.base.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ListPresenter<T> extends BasePresenter<ListContract.ListView>
        implements ListContract.ViewActions {

    /**
     * Page index passed to loadList. For example, after the initial load and two end-of-list
     * requests that did not error, it is 2.
     */
    int p;
    private ListRepository mListRepository;


    public ListPresenter(ListRepository repository) {
        this.mListRepository = repository;
    }

    @Override
    public void onInitialListRequested() {
        p = 0;

        // Progress is hidden in onComplete or onError rather than in onNext, so it stays visible
        // until the stream ends.
        mView.showProgress();

        mListRepository
                .loadList(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ItemList<T> itemList) {
                        // A result flagged -1 (not logged in) is ignored
                        if (mView != null
                                && (itemList.getMsg() == null || itemList.getMsg().getSucess() != -1)) {
                            List<T> list = itemList.getItems();
                            mView.showList(list);
                            // When the result is flagged incomplete, the view is told the data end
                            // is reached, after the items are already shown.
                            if (itemList.getIncompleteResults())
                                mView.dataEndReached();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.hideProgress();
                            // Shows the Chinese literal meaning "load failed".
                            mView.showError("加载失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mView != null)
                            mView.hideProgress();
                    }
                });
    }

    @Override
    public void onListEndReached() {
        // The index is advanced before the request. It stays advanced if the result is ignored,
        // and goes back on error.
        p++;
        mListRepository
                .loadList(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<T>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ItemList<T> itemList) {
                        // A result flagged -1 (not logged in) is ignored
                        if (mView != null
                                && (itemList.getMsg() == null || itemList.getMsg().getSucess() != -1)) {
                            List<T> list = itemList.getItems();
                            mView.showList(list);
                            // loadMoreComplete runs before dataEndReached, so the view leaves its
                            // loading state before it is told there is no more data.
                            mView.loadMoreComplete();
                            if (itemList.getIncompleteResults())
                                mView.dataEndReached();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the advance, so the next end-of-list request asks for the same
                        // page again. For example, p goes from 2 to 3 when the request is made and
                        // back to 2 here.
                        p--;
                        if (mView != null) {
                            mView.loadMoreComplete();
                            mView.showError("加载失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
