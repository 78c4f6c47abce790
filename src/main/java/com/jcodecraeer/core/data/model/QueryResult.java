/*
 * Room entity that stores one cached query: its text, the integer list repoIds (kept through the
 * registered JcodeTypeConverters), totalCount, an iscomplete flag and a timeMillis value.
 */
package com.jcodecraeer.core.data.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import com.jcodecraeer.core.data.db.JcodeTypeConverters;

import java.util.List;

@Entity(tableName = "queryresult")
@TypeConverters(value = {JcodeTypeConverters.class})
public class QueryResult {

    // The query string is the primary key, so the table holds at most one row for each distinct
    // query.
    @PrimaryKey
    public String query;
    public List<Integer> repoIds;
    public int totalCount;
    public boolean iscomplete;
    public long timeMillis;

    public QueryResult(String query, List<Integer> repoIds, int totalCount, boolean iscomplete, long timeMillis) {
        this.query = query;
        this.repoIds = repoIds;
        this.totalCount = totalCount;
        this.iscomplete = iscomplete;
        this.timeMillis = timeMillis;
    }
}
