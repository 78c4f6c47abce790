/*
 * Declares the search suggestion screen's contract: actions to load, add and remove search history
 * and to load hot searches, plus view calls that show history, an empty state or hot keywords.
 */
package com.jcodecraeer.core.ui.search;

import com.jcodecraeer.core.data.model.SearchSuggestion;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface SearchSuggestionContract {
    interface ViewActions {
        void onHistoryRequested();

        void onHotSearchRequested();

        void onHistoryInsert(String word);

        void onHistoryDelete(String word);
    }

    interface SearchSuggestionView extends RemoteView {
        void showHistorys(List<SearchSuggestion> itemList);

        void showEmptyHistory();

        void clearHistorys();

        void showHotSearch(List<String> keywords);
    }
}
