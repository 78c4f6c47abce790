/*
 * A status reply with an int flag named sucess, a message and a data string; the tests read
 * isstow's answer from data as "1" or "0".
 */
package com.jcodecraeer.core.data.model;

public class JcodeMessage {
    private int sucess;
    private String message;
    private String data;

    public int getSucess() {
        return sucess;
    }

    public void setSucess(int sucess) {
        this.sucess = sucess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
