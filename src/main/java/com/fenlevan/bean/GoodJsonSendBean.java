/*
 * Request holder with the m and c routing strings and an int id; because id is a primitive, it
 * reads 0 until it is set.
 */
package com.fenlevan.bean;

public class GoodJsonSendBean {
    private int id;
    private String m;
    private String c;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }
}
