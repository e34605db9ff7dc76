/*
 * Shape of a reply with a status string rs, a message and a list of CollectListBean entries.
 */
package com.fenlevan.bean;

import com.google.gson.Gson;
import java.util.List;

public class CollectBean {
    private String rs;
    private String msg;
    private List<CollectListBean> list;

    /**
     * Gson fills the fields by key name; a missing list stays null rather than empty.
     */
    public static CollectBean parseData(String json) {
        return new Gson().fromJson(json, CollectBean.class);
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

    public List<CollectListBean> getList() {
        return list;
    }

    public void setList(List<CollectListBean> list) {
        this.list = list;
    }
}
