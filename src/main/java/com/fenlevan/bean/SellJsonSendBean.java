/*
 * Request holder of four strings: c, m, a single num and a single receiver, unlike the receiver
 * list in GoodsSendBean.
 */
package com.fenlevan.bean;

public class SellJsonSendBean {
    private String c;
    private String m;
    private String num;
    private String receiver;

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
