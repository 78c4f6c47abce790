/*
 * Drives the search suggestion screen from a SearchSuggestionRepository, running every repository
 * call on the io scheduler and observing results on the Android main thread. A history load
 * replaces the view's history list. Hot searches are reduced to their keyword strings, and an
 * insert records the word with the current time. A delete reloads the history once the repository
 * emits, so the view reflects the removal; an insert does not reload it. Results reach the view
 * only while mView is non-null.
 */
package com.jcodecraeer.core.ui.search;

import android.util.Log;

import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.SearchSuggestion;
import com.jcodecraeer.core.data.repository.SearchSuggestionRepository;
import com.jcodecraeer.core.ui.base.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionPresenter extends BasePresenter<SearchSuggestionContract.SearchSuggestionView>
        implements SearchSuggestionContract.ViewActions {

    /**
     * Page index for history loads. Its only assignment in this class sets it to 0, so
     * loadSearchHistory is asked for page 0 each time.
     */
    int p;
    private SearchSuggestionRepository mSearchSuggestionRepository;


    public SearchSuggestionPresenter(SearchSuggestionRepository repository) {
        this.mSearchSuggestionRepository = repository;
    }

    @Override
    public void onHistoryRequested() {
        p = 0;

        mSearchSuggestionRepository
                .loadSearchHistory(p)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SearchSuggestion>>(){
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<SearchSuggestion> list) {
                        if (mView != null) {
                            // The old entries are cleared before either branch, so a repeated load
                            // does not duplicate them, and an empty result leaves the list blank
                            // behind the empty-state view.
                            mView.clearHistorys();
                            if(list.size()==0){
                                mView.showEmptyHistory();
                            }else {
                                mView.showHistorys(list);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mView!=null){
                            mView.showError("加载失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(mView!=null){
                        }
                    }

                });

    }

    @Override
    public void onHotSearchRequested() {
        mSearchSuggestionRepository
                .loadHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<SearchSuggestion>>(){
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ItemList<SearchSuggestion> itemlist) {
                        // Each suggestion is reduced to its keyword. An empty item list makes no
                        // view call at all.
                        List<SearchSuggestion> list=itemlist.getItems();
                        if (mView != null&&list.size()!=0) {
                            ArrayList<String> stringList = new ArrayList<>();
                            for (int i=0;i<list.size();i++) {
                                stringList.add(list.get(i).getKeyword());
                            }
                            mView.showHotSearch(stringList);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if(mView!=null){
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(mView!=null){
                            // The progress indicator is hidden only on normal completion; on error
                            // this method just prints the stack trace.
                            mView.hideProgress();
                        }
                    }

                });

    }

    @Override
    public void onHistoryInsert(String word) {
        SearchSuggestion searchSuggestion = new SearchSuggestion();
        searchSuggestion.setKeyword(word);
        // Stamps the entry with the current wall-clock time in milliseconds, taken on the calling
        // thread before the insert is scheduled.
        searchSuggestion.setTimeMillis(System.currentTimeMillis());

        mSearchSuggestionRepository
                .insertSearchSuggestion(searchSuggestion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object list) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    @Override
    public void onHistoryDelete(String word) {
        Log.e("onItemDelete","word = "+word);
        mSearchSuggestionRepository
                .deleteSearchSuggestion(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object list) {
                        // Each emission from the delete reruns the whole history load, which
                        // resets p to 0 and clears the view before showing the remaining entries.
                        onHistoryRequested();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }
}
