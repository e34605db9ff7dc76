/*
 * Pairs a string id with a single num string; SellSaveListRes holds a list of these.
 */
package com.fenlevan.bean;

public class GoodsInfoBean {
    private String id;
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
