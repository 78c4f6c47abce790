/*
 * Loads a paged list of code items and the list of code categories from a repository. Each load
 * runs on the IO scheduler and delivers results on the Android main thread. The field p is the
 * page cursor shared by the list methods: the initial load and pull-to-refresh reset it to 0 and
 * replace the list, while end-of-list requests append the next page. Categories load separately
 * and do not touch p. Every result callback checks that the view from BasePresenter is still
 * attached before updating it.
 */
package com.jcodecraeer.core.ui.codelist;

import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.CodeCategory;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.repository.CodeListRepository;
import com.jcodecraeer.core.ui.base.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CodeListPresenter extends BasePresenter<CodeListContract.CodeListView>
        implements CodeListContract.ViewActions{

    /**
     * Source of both code pages and categories, set once in the constructor.
     */
    private CodeListRepository mCodeListRepository;
    /**
     * Index of the most recently requested page, where 0 is the first page.
     */
    int p;
    public CodeListPresenter(CodeListRepository codeListRepository) {
        mCodeListRepository = codeListRepository;
    }

    @Override
    public void onInitialListRequested() {

        p = 0;
        // mView is used here without a null check, so the view must be attached before the initial
        // load starts.
        mView.showProgress();

        mCodeListRepository.loadCodes(p)
                //对 前面的操作  使用在放在线程池中工作
                .subscribeOn(Schedulers.io())

                // 往下订阅 进行观察者的刷新等操作
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<ItemList<Code>>() {
                    @Override
                    public void onSubscribe(Disposable d) {// 订阅时

                    }

                    @Override
                    public void onNext(ItemList<Code> itemList) {
                        if (mView != null) {
                            List<Code> list = itemList.getItems();
                            // The old list is cleared before the emptiness check, so an empty
                            // first page leaves no stale items behind the empty state.
                            mView.clearCodes();
                            // An empty first page shows the empty state instead of the list.
                            // hideProgress is called on the non-empty path and on error.
                            if (list.size()!=0){
                                mView.showCodes(list);
                                // A true incomplete-results flag is treated as the end of the
                                // data.
                                if (itemList.getIncompleteResults()) {//数据加载完时
                                    mView.dataEndReached();
                                }
                                mView.hideProgress();
                            }else {
                                mView.showEmpty();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.showError("加载失败");
                            // hideProgress is called after showError so a failed first load does
                            // not leave the progress indicator running.
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onPullRefreshListRequested() {
        p = 0;
        // The repository's refresh runs before the page-0 request is built. Unlike the initial
        // load, this path shows no progress indicator and passes even an empty page to showCodes.
        mCodeListRepository.refresh();
        mCodeListRepository.loadCodes(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<Code>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ItemList<Code> itemList) {
                        if (mView != null) {
                            List<Code> list = itemList.getItems();
                            mView.clearCodes();
                            mView.showCodes(list);
                            if (itemList.getIncompleteResults()) {//数据加载完时
                                mView.dataEndReached();
                            }
                            // refreshComplete is called on both the success and the error path, so
                            // the pull-to-refresh indicator stops either way.
                            mView.refreshComplete();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.showError("加载失败");
                            mView.refreshComplete();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onListEndReached() {
        // p advances before the request and goes back if the request fails, so the next
        // end-of-list event asks for the same page again.
        p++;
        mCodeListRepository.loadCodes(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<Code>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ItemList<Code> itemList) {
                        if (mView != null) {
                            List<Code> list = itemList.getItems();
                            // Unlike the page-0 loads, the current list is not cleared before this
                            // page is passed on.
                            mView.showCodes(list);
                            // The last page ends with dataEndReached instead of loadMoreComplete.
                            // For example, if page 3 has the flag set, loadMoreComplete is not
                            // called for it.
                            if (itemList.getIncompleteResults()) {//数据加载完时
                                mView.dataEndReached();
                            } else {
                                mView.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // p is decremented even when the view has detached, so the cursor stays
                        // correct for a later request.
                        p--;
                        if (mView != null) {
                            mView.showError("加载失败");
                            mView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onCodeCategorysRequested() {
        mCodeListRepository.loadCodeCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CodeCategory>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<CodeCategory> itemList) {
                        if (mView != null) {
                            // The category list is passed on as received. A failure shows its own
                            // message and leaves the code list unchanged.
                            mView.showCategorys(itemList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.showError("类别加载失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
