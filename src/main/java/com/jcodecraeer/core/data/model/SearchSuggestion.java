/*
 * One search keyword kept by Room with a use count and a time in milliseconds; with no tableName
 * given, the table takes the class name, and since the keyword itself is the key, each keyword is
 * stored once.
 */
package com.jcodecraeer.core.data.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class SearchSuggestion {
    @PrimaryKey
    private String keyword;
    private Integer count;
    private long timeMillis;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
