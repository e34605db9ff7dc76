/*
 * One entry holding a string id and a list of num strings; list elements are kept as strings.
 */
package com.fenlevan.bean;

import java.util.List;

public class CloudListBean {
    private String id;
    private List<String> num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getNum() {
        return num;
    }

    public void setNum(List<String> num) {
        this.num = num;
    }
}
