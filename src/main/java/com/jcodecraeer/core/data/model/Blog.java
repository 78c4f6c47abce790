/*
 * Holds one article as a Room row in the table "blog", with its author's fields stored in the same
 * row instead of a table of their own. Every field is set and read through a plain getter and
 * setter pair with no checks, so any field stays null until set.
 */
package com.jcodecraeer.core.data.model;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "blog")
public class Blog {
    /**
     * The id given to setId is the row's key and Room does not generate it, so two Blog objects
     * with the same id stand for one row.
     */
    @PrimaryKey
    private Integer id;
    private String title;
    private String description;
    private String content;
    /**
     * The counters are boxed Integers, so a Blog whose counts were never set holds null rather
     * than zero; code that unboxes them, such as a comparison with 0, needs them set first.
     */
    private Integer click;
    private Integer comments;
    private Integer stow;
    private Integer upvote;
    private Integer downvote;
    private String url;
    /**
     * pubDate is kept as text exactly as set; nothing here parses or checks its format.
     */
    private String pubDate;
    private String thumbnail;
    private Integer channel;
    /**
     * Room stores the User's fields as columns of this table with the prefix "user_", so User.id
     * becomes the column user_id and cannot clash with the article's own id column.
     */
    @Embedded(prefix = "user_")
    private User user;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getClick() {
        return click;
    }

    public void setClick(Integer click) {
        this.click = click;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public Integer getStow() {
        return stow;
    }

    public void setStow(Integer stow) {
        this.stow = stow;
    }

    public Integer getUpvote() {
        return upvote;
    }

    public void setUpvote(Integer upvote) {
        this.upvote = upvote;
    }

    public Integer getDownvote() {
        return downvote;
    }

    public void setDownvote(Integer downvote) {
        this.downvote = downvote;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
