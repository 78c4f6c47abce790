/*
 * One category of the code library as a Room row in the table "codecategory", keyed by value; the
 * same three fields also travel embedded inside Code rows with the prefix codecategory_.
 */
package com.jcodecraeer.core.data.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "codecategory")
public class CodeCategory {
    @PrimaryKey
    private Integer value;
    private String catename;
    private Integer count;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
