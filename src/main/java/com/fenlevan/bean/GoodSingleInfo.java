/*
 * One sample in a list: a string id, a list of num strings and a checked flag.
 */
package com.fenlevan.bean;

import java.util.List;

public class GoodSingleInfo {
    private String id;
    private List<String> num;
    /**
     * The flag is false unless it is set or the JSON carries a checked key, so freshly parsed
     * entries start unchecked.
     */
    private boolean checked;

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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
