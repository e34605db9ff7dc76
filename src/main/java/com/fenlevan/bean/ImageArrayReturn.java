/*
 * Reply holder whose msg is a list of strings rather than a single message, next to a status
 * string rs.
 */
package com.fenlevan.bean;

import java.util.List;

public class ImageArrayReturn {
    private String rs;
    private List<String> msg;

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public List<String> getMsg() {
        return msg;
    }

    public void setMsg(List<String> msg) {
        this.msg = msg;
    }
}
