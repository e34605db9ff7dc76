/*
 * Maps a JSON reply onto plain fields by name: rs, msg, imid, token, name and celllist are read
 * straight from the matching JSON keys through Gson.
 */
package com.fenlevan.bean;

import com.google.gson.Gson;
import java.util.List;

public class UserInfo {
    private String rs;
    private String msg;
    private String imid;
    private String token;
    private String name;
    private List<String> celllist;

    /**
     * Builds a new Gson per call. Keys absent from the JSON leave their field null, and malformed
     * input makes Gson throw instead of returning an object.
     */
    public static UserInfo parseData(String json) {
        return new Gson().fromJson(json, UserInfo.class);
    }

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

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getCelllist() {
        return celllist;
    }

    public void setCelllist(List<String> celllist) {
        this.celllist = celllist;
    }
}
