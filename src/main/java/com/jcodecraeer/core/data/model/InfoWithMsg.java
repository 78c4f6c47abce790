/*
 * Pairs one result object of any type with the JcodeMessage that came with it; either may be null.
 */
package com.jcodecraeer.core.data.model;

public class InfoWithMsg<T> {
    private T model;
    private JcodeMessage msg;

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public JcodeMessage getMsg() {
        return msg;
    }

    public void setMsg(JcodeMessage msg) {
        this.msg = msg;
    }
}
