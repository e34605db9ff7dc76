/*
 * Send request holding a list of GoodInfoBean samples, the c and m strings, a sender and a list of
 * receiver strings. It implements Parcelable so it can be passed between screens; the read order
 * in the Parcel constructor must match the write order in writeToParcel.
 */
package com.fenlevan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class GoodsSendBean implements Parcelable {
    private List<GoodInfoBean> info;
    private String c;
    private String m;
    private String sender;
    private List<String> receiver;

    public List<GoodInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<GoodInfoBean> info) {
        this.info = info;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public List<String> getReceiver() {
        return receiver;
    }

    public void setReceiver(List<String> receiver) {
        this.receiver = receiver;
    }

    public GoodsSendBean() {
    }

    protected GoodsSendBean(Parcel in) {
        // Each element is rebuilt with GoodInfoBean.CREATOR, so every object in info comes back as
        // a plain GoodInfoBean.
        info = in.createTypedArrayList(GoodInfoBean.CREATOR);
        c = in.readString();
        m = in.readString();
        sender = in.readString();
        receiver = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each element's own writeToParcel, and a null list is written as -1
        // and read back as null.
        dest.writeTypedList(info);
        dest.writeString(c);
        dest.writeString(m);
        dest.writeString(sender);
        // receiver is written last, matching the final read in the Parcel constructor.
        dest.writeStringList(receiver);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a GoodsSendBean from a Parcel.
     */
    public static final Creator<GoodsSendBean> CREATOR = new Creator<GoodsSendBean>() {
        @Override
        public GoodsSendBean createFromParcel(Parcel in) {
            return new GoodsSendBean(in);
        }

        @Override
        public GoodsSendBean[] newArray(int size) {
            return new GoodsSendBean[size];
        }
    };
}
