/*
 * Declares Room access for the search history: store a keyword's row, observe all rows newest
 * first, and remove one keyword.
 */
package com.jcodecraeer.core.data.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.jcodecraeer.core.data.model.SearchSuggestion;

import io.reactivex.Flowable;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface SearchSuggestionDao {
    /**
     * Searching a keyword again replaces its row, so it moves to the top of load().
     */
    @Insert(onConflict = REPLACE)
    void insert(SearchSuggestion searchSuggestion);

    /**
     * Newest first.
     */
    @Query("SELECT * FROM SearchSuggestion order by timeMillis desc")
    Flowable<List<SearchSuggestion>> load();

    /**
     * Removes the rows for that keyword; an unknown keyword changes nothing, and a null one
     * matches no row.
     */
    @Query("delete FROM SearchSuggestion WHERE keyword = (:keyword)")
    void deleteSearchSuggestion(String keyword);
}
