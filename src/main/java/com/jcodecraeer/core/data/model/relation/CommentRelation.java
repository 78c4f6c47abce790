/*
 * Groups a Blog, a User and a Comment into one object with no keys of its own; unlike
 * UpvoteRelation it has no Room annotation, so the three only travel together in memory.
 */
package com.jcodecraeer.core.data.model.relation;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.Comment;
import com.jcodecraeer.core.data.model.User;

public class CommentRelation {
    private Blog blog;
    private User user;
    private Comment comment;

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

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
