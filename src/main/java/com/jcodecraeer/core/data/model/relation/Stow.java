/*
 * Links a Blog and a User with the stow time as text; it holds whole objects, not ids, and carries
 * no Room annotation, so it is never a stored row.
 */
package com.jcodecraeer.core.data.model.relation;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.User;

public class Stow {
    private Blog blog;
    private User user;
    private String stowtime;

    public Blog getBlog() {
        return blog;
    }

    public void setBlog(Blog blog) {
        this.blog = blog;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getStowtime() {
        return stowtime;
    }

    public void setStowtime(String stowtime) {
        this.stowtime = stowtime;
    }
}
