/*
 * Serves search terms. Saved history comes from the local database and hot searches come straight
 * from JcodecraeerApi. Insert and delete of a saved term are wrapped in Observable.create, so each
 * database write happens only when the stream is subscribed.
 */
package com.jcodecraeer.core.data.repository;

import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.SearchSuggestion;
import com.jcodecraeer.core.data.network.JcodecraeerApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class SearchSuggestionRepository {
    private JcodecraeerApi mJcodecraeerApi;
    private AppDatabase appDatabase;

    public SearchSuggestionRepository(JcodecraeerApi jcodecraeerApi, AppDatabase appDatabase) {
        this.mJcodecraeerApi = jcodecraeerApi;
        this.appDatabase = appDatabase;
    }

    public Observable<List<SearchSuggestion>> loadSearchHistory(int page){
        return appDatabase.searchSuggestionDao().load().toObservable();
    }

    public Observable<ItemList<SearchSuggestion>> loadHotSearch(){
        return mJcodecraeerApi.getHotSearch();
    }


    /**
     * Nothing runs until subscription, and then it runs on the subscribing thread. The emitted 1
     * only signals that the write finished, and an exception from insert reaches the subscriber as
     * onError.
     */
    public Observable<Object> insertSearchSuggestion(final SearchSuggestion searchSuggest){

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                appDatabase.searchSuggestionDao().insert(searchSuggest);
                e.onNext(1);
                e.onComplete();
            }
        });
    }

    /**
     * Removes the entry by its term text. As with insert, the emitted 1 is only a completion
     * marker.
     */
    public Observable<Object> deleteSearchSuggestion(final String word){

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                appDatabase.searchSuggestionDao().deleteSearchSuggestion(word);
                e.onNext(1);
                e.onComplete();
            }
        });
    }
}
