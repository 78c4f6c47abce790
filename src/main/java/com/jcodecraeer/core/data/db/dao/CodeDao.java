/*
 * Room data access for the code and codecategory tables. Every insert replaces a row whose key
 * already exists. Reads return Flowables, which emit again whenever their table changes.
 */
package com.jcodecraeer.core.data.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.CodeCategory;

import io.reactivex.Flowable;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface CodeDao {
    @Insert(onConflict = REPLACE)
    void insertCodes(List<Code> repos);

    @Insert(onConflict = REPLACE)
    void insert(Code repos);

    @Insert(onConflict = REPLACE)
    void insertCodeCategory(List<CodeCategory> repos);

    @Query("delete FROM code")
    void clearTable();

    @Query("delete FROM codecategory")
    void clearTableCodeCategory();

    /**
     * The rows come back sorted by id from highest to lowest, however repoIds is ordered. An empty
     * list yields an empty result.
     */
    @Query("SELECT * FROM code WHERE id in (:repoIds) order by id desc")
    Flowable<List<Code>> loadByIds(List<Integer> repoIds);

    /**
     * Sorted by count, so the category with the most entries comes first.
     */
    @Query("SELECT * FROM codecategory  order by count desc")
    Flowable<List<CodeCategory>> loadCodeCategory();
}
