/*
 * Reply holder with an int status rs and a message; unlike ReturnStringJsonBean, rs here is
 * numeric and defaults to 0.
 */
package com.fenlevan.bean;

public class ReturnJsonBean {
    private int rs;
    private String msg;

    public int getRs() {
        return rs;
    }

    public void setRs(int rs) {
        this.rs = rs;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
