/*
 * Holder for a save request: a list of GoodSaveBean entries, which have the same fields as
 * GoodInfoBean, plus the sender, the c and m routing strings and an int favorite.
 */
package com.fenlevan.bean;

import java.util.List;

public class GoodsSaveBean {
    private List<GoodSaveBean> info;
    private String sender;
    private String c;
    private String m;
    /**
     * favorite is an int flag that stays 0 unless it is set.
     */
    private int favorite;

    public List<GoodSaveBean> getInfo() {
        return info;
    }

    public void setInfo(List<GoodSaveBean> info) {
        this.info = info;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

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

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
