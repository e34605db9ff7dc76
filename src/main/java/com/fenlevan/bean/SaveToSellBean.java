/*
 * Request holder for moving samples to sell: the m and c routing strings, a sender and a list of
 * GoodInfoBean samples.
 */
package com.fenlevan.bean;

import java.util.List;

public class SaveToSellBean {
    private String m;
    private String c;
    private String sender;
    /**
     * The list elements are GoodInfoBean, the same type GoodsSendBean carries.
     */
    private List<GoodInfoBean> info;

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public List<GoodInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<GoodInfoBean> info) {
        this.info = info;
    }
}
