/*
 * Holds one entry of the code library as a Room row in the table "code", flattening two nested
 * objects, the author and the category, into extra columns of that same row. Fields are set and
 * read only through their getters and setters, and each stays null until set.
 */
package com.jcodecraeer.core.data.model;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "code")
public class Code {
    /**
     * The caller's id is the primary key; Room does not generate it, so rows are matched by this
     * value alone.
     */
    @PrimaryKey
    private Integer id;
    private String title;
    private String describe;
    private String thumbnail;
    private String readme;
    private String plugin;
    private Integer comments;
    private Integer stow;
    /**
     * size and pubDate are free text kept as set, while the counters around them are boxed
     * Integers that may be null.
     */
    private String size;
    private String url;
    private Integer upvote;
    private Integer downvote;
    private Integer click;
    private String pubDate;
    /**
     * With the prefix "user_" the author's id lands in the column user_id, next to this row's own
     * id, so the two never share a column name.
     */
    @Embedded(prefix = "user_")
    private User user;
    /**
     * The category is an entity with a table of its own, but embedded here its fields become
     * columns such as codecategory_value and codecategory_catename, a copy stored with each code
     * row rather than a link to the other table.
     */
    @Embedded(prefix = "codecategory_")
    private CodeCategory codecategory;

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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getReadme() {
        return readme;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }

    public String getPlugin() {
        return plugin;
    }

    public void setPlugin(String plugin) {
        this.plugin = plugin;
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

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public Integer getClick() {
        return click;
    }

    public void setClick(Integer click) {
        this.click = click;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public CodeCategory getCodecategory() {
        return codecategory;
    }

    public void setCodecategory(CodeCategory codecategory) {
        this.codecategory = codecategory;
    }
}
