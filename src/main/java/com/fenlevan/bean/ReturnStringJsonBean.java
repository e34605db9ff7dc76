/*
 * Reply holder with a string status rs and a message string, for replies whose status is not
 * numeric.
 */
package com.fenlevan.bean;

public class ReturnStringJsonBean {
    private String rs;
    private String msg;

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
}
