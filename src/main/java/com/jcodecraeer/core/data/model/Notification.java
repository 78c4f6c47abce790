/*
 * A type name with a boxed count, which is null rather than zero until set.
 */
package com.jcodecraeer.core.data.model;

public class Notification {
    private String type;
    private Integer count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
