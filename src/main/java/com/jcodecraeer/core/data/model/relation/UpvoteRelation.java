/*
 * Records one upvote as the pair of a blog id and a user id in the Room table "upvoterelation".
 * Its own id is the only key, so nothing here keeps a single row per pair.
 */
package com.jcodecraeer.core.data.model.relation;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "upvoterelation")
public class UpvoteRelation {
    @PrimaryKey
    private Integer id;
    private Integer blogId;
    private Integer userId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBlogId() {
        return blogId;
    }

    public void setBlogId(Integer blogId) {
        this.blogId = blogId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
