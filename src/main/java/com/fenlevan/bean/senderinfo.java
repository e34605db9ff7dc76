/*
 * Holds one selectable row: an account, a name, and a checked flag that starts false and changes
 * only through setChecked.
 */
package com.fenlevan.bean;

public class senderinfo {
    private String account;
    private String name;
    private boolean checked;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
