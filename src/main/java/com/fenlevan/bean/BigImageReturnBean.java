/*
 * Plain holder for an m string and a list of thumbnail strings, with getters and setters only and
 * no checks on the values.
 */
package com.fenlevan.bean;

import java.util.List;

public class BigImageReturnBean {
    private String m;
    private List<String> thumbnail;

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public List<String> getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(List<String> thumbnail) {
        this.thumbnail = thumbnail;
    }
}
