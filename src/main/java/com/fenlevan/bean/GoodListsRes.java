/*
 * Shape of a sample-list reply: a status string rs and a list of GoodSingleInfo entries.
 */
package com.fenlevan.bean;

import com.google.gson.Gson;
import java.util.List;

public class GoodListsRes {
    private String rs;
    private List<GoodSingleInfo> list;

    /**
     * Gson builds GoodSingleInfo objects for the list; a JSON reply with no list key leaves list
     * null.
     */
    public static GoodListsRes parseData(String json) {
        return new Gson().fromJson(json, GoodListsRes.class);
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public List<GoodSingleInfo> getList() {
        return list;
    }

    public void setList(List<GoodSingleInfo> list) {
        this.list = list;
    }
}
