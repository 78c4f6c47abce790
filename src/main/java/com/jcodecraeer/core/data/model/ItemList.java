/*
 * One page of results of any type, with the total across all pages, an incomplete flag and a
 * JcodeMessage; the tests compare items with the page shown and totalCount with the end of loading
 * more.
 */
package com.jcodecraeer.core.data.model;

import java.util.List;

public class ItemList<T> {
    private List<T> items;
    /**
     * The primitive fields read 0 and false when never set, unlike items and msg, which stay null.
     */
    private int totalCount;
    private boolean incompleteResults;
    private JcodeMessage msg;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean getIncompleteResults() {
        return incompleteResults;
    }

    public void setIncompleteResults(boolean incompleteResults) {
        this.incompleteResults = incompleteResults;
    }

    public JcodeMessage getMsg() {
        return msg;
    }

    public void setMsg(JcodeMessage msg) {
        this.msg = msg;
    }
}
