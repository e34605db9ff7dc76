/*
 * One bill row as Gson fills it: id, name, cell and batch strings, an int unread and a separate
 * boolean read, which stay 0 and false when the JSON does not carry them.
 */
package com.fenlevan.bean;

public class BillListBean {
    private String id;
    private String name;
    private String cell;
    private String batch;
    private int unread;
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
