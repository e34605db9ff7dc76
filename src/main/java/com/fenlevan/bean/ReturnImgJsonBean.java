/*
 * Reply holder with two string lists, msg and bigpic, and no status field.
 */
package com.fenlevan.bean;

import java.util.List;

public class ReturnImgJsonBean {
    private List<String> msg;
    private List<String> bigpic;

    public List<String> getMsg() {
        return msg;
    }

    public void setMsg(List<String> msg) {
        this.msg = msg;
    }

    public List<String> getBigpic() {
        return bigpic;
    }

    public void setBigpic(List<String> bigpic) {
        this.bigpic = bigpic;
    }
}
