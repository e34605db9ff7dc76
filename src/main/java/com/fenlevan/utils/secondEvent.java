/*
 * Carries one GoodsSendBean, given to the constructor and returned unchanged by getMsg.
 */
package com.fenlevan.utils;

import com.fenlevan.bean.GoodsSendBean;

public class secondEvent {
    private GoodsSendBean msg;

    public secondEvent(GoodsSendBean msg) {
        this.msg = msg;
    }

    public GoodsSendBean getMsg(){
        return msg;
    }

}
