/*
 * Declares the Room access for cached query results: store one, and observe every stored row for
 * one query string.
 */
package com.jcodecraeer.core.data.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.jcodecraeer.core.data.model.QueryResult;

import io.reactivex.Flowable;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface QueryDao {
    /**
     * A result stored again under the same query replaces the old one.
     */
    @Insert(onConflict = REPLACE)
    void insert(QueryResult result);

    /**
     * Emits an empty list while nothing is stored for the query; re-emits when queryresult changes.
     */
    @Query("SELECT * FROM queryresult WHERE query = (:query)")
    Flowable<List<QueryResult>> load(String query);
}
