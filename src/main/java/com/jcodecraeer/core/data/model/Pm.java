/*
 * Holds a User, a content string, a box string and a time string, all set and read as they are;
 * nothing here limits box to given values, and Room keeps no table for it.
 */
package com.jcodecraeer.core.data.model;

public class Pm {
    private User user;
    private String content;
    private String box;
    private String pubDate;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
