/*
 * Wraps one GoodInfoBean under the key info, which stays null if the reply has no info.
 */
package com.fenlevan.bean;

public class GoodSingleBean {
    private GoodInfoBean info;

    public GoodInfoBean getInfo() {
        return info;
    }

    public void setInfo(GoodInfoBean info) {
        this.info = info;
    }
}
