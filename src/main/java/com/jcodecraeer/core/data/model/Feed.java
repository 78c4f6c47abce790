/*
 * A title, a note and a time, all plain strings kept as set; there is no id and no Room
 * annotation, so these live only in memory.
 */
package com.jcodecraeer.core.data.model;

public class Feed {
    private String title;
    private String note;
    private String dtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }
}
