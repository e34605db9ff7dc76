/*
 * Top-level shape of a bill-list reply: a status string rs, a message string and a list of
 * BillListBean rows.
 */
package com.fenlevan.bean;

import com.google.gson.Gson;
import java.util.List;

public class BillBean {
    private String rs;
    private String msg;
    private List<BillListBean> list;

    /**
     * Gson matches JSON keys to these field names; keys that are missing leave the field null, and
     * malformed JSON makes fromJson throw rather than return null.
     */
    public static BillBean parseData(String json) {
        return new Gson().fromJson(json, BillBean.class);
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<BillListBean> getList() {
        return list;
    }

    public void setList(List<BillListBean> list) {
        this.list = list;
    }
}
