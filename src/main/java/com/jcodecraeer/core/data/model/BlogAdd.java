/*
 * Stores a body of text under an integer id in the Room table "blogadd"; the caller's id is the
 * primary key and is not generated.
 */
package com.jcodecraeer.core.data.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "blogadd")
public class BlogAdd {
    @PrimaryKey
    private Integer id;
    private String body;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
