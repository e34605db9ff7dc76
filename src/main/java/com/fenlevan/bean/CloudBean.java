/*
 * Shape of a reply with a status string rs and a list of CloudListBean entries.
 */
package com.fenlevan.bean;

import com.google.gson.Gson;
import java.util.List;

public class CloudBean {
    private String rs;
    private List<CloudListBean> list;

    /**
     * Keys missing from the JSON leave rs or list null, so callers must check both before use.
     */
    public static CloudBean parseData(String json) {
        return new Gson().fromJson(json, CloudBean.class);
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public List<CloudListBean> getList() {
        return list;
    }

    public void setList(List<CloudListBean> list) {
        this.list = list;
    }
}
