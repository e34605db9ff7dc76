/*
 * Shape of a reply with a status string rs, a message and a list of GoodsInfoBean entries, each
 * pairing an id with a num.
 */
package com.fenlevan.bean;

import com.google.gson.Gson;
import java.util.List;

public class SellSaveListRes {
    private String rs;
    private String msg;
    private List<GoodsInfoBean> list;

    /**
     * Gson matches keys to field names; a missing list key leaves list null, and malformed JSON
     * makes fromJson throw.
     */
    public static SellSaveListRes parseData(String json) {
        return new Gson().fromJson(json, SellSaveListRes.class);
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

    public List<GoodsInfoBean> getList() {
        return list;
    }

    public void setList(List<GoodsInfoBean> list) {
        this.list = list;
    }
}
