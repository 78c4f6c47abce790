/*
 * One comment: the author as a whole User, the message and its time as unparsed text; without
 * @Entity, Room keeps no table for it.
 */
package com.jcodecraeer.core.data.model;

public class Comment {
    private User user;
    private String msg;
    private String dtime;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }
}
