/*
 * Parcelable holder for a list of PinkSample entries with m, c, sender and an int favorite. The
 * Parcel constructor reads the five fields in the order writeToParcel writes them, and favorite
 * goes in last as an int.
 */
package com.fenlevan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class PinkRes implements Parcelable {
    private List<PinkSample> info;
    private String m;
    private String c;
    private String sender;
    private int favorite;

    public List<PinkSample> getInfo() {
        return info;
    }

    public void setInfo(List<PinkSample> info) {
        this.info = info;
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

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public PinkRes() {
    }

    protected PinkRes(Parcel in) {
        // Samples are rebuilt through PinkSample.CREATOR, which in turn rebuilds each sample's
        // SizeCountDao list.
        info = in.createTypedArrayList(PinkSample.CREATOR);
        m = in.readString();
        c = in.readString();
        sender = in.readString();
        // readInt matches writeInt below; an unset favorite travels as 0.
        favorite = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList delegates to PinkSample.writeToParcel for each entry, so changing that
        // class's field order changes this parcel's layout too.
        dest.writeTypedList(info);
        dest.writeString(m);
        dest.writeString(c);
        dest.writeString(sender);
        dest.writeInt(favorite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a PinkRes from a Parcel.
     */
    public static final Creator<PinkRes> CREATOR = new Creator<PinkRes>() {
        @Override
        public PinkRes createFromParcel(Parcel in) {
            return new PinkRes(in);
        }

        @Override
        public PinkRes[] newArray(int size) {
            return new PinkRes[size];
        }
    };
}
