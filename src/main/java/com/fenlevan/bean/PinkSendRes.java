/*
 * Parcelable request holding two PinkSample lists, info and refundinfo, plus m, c, sender, a list
 * of receiver strings and an int favorite. PinkExchangeRes extends this class without adding
 * fields. The Parcel constructor and writeToParcel must process the seven fields in the same
 * order, with both typed lists first.
 */
package com.fenlevan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class PinkSendRes implements Parcelable {
    private List<PinkSample> info;
    /**
     * refundinfo has the same element type as info, so both lists are parcelled through
     * PinkSample.CREATOR.
     */
    private List<PinkSample> refundinfo;
    private String m;
    private String c;
    private String sender;
    private List<String> receiver;
    private int favorite;

    public List<PinkSample> getInfo() {
        return info;
    }

    public void setInfo(List<PinkSample> info) {
        this.info = info;
    }

    public List<PinkSample> getRefundinfo() {
        return refundinfo;
    }

    public void setRefundinfo(List<PinkSample> refundinfo) {
        this.refundinfo = refundinfo;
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

    public List<String> getReceiver() {
        return receiver;
    }

    public void setReceiver(List<String> receiver) {
        this.receiver = receiver;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public PinkSendRes() {
    }

    /**
     * Both typed lists are read before the strings, matching the write order; each can come back
     * null if it was null when written.
     */
    protected PinkSendRes(Parcel in) {
        info = in.createTypedArrayList(PinkSample.CREATOR);
        refundinfo = in.createTypedArrayList(PinkSample.CREATOR);
        m = in.readString();
        c = in.readString();
        sender = in.readString();
        receiver = in.createStringArrayList();
        // favorite is read last as an int, matching the final writeInt.
        favorite = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // info is written before refundinfo; swapping these two calls without swapping the reads
        // would exchange the two lists on arrival.
        dest.writeTypedList(info);
        dest.writeTypedList(refundinfo);
        dest.writeString(m);
        dest.writeString(c);
        dest.writeString(sender);
        dest.writeStringList(receiver);
        dest.writeInt(favorite);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field, and it always builds a PinkSendRes.
     */
    public static final Creator<PinkSendRes> CREATOR = new Creator<PinkSendRes>() {
        @Override
        public PinkSendRes createFromParcel(Parcel in) {
            return new PinkSendRes(in);
        }

        @Override
        public PinkSendRes[] newArray(int size) {
            return new PinkSendRes[size];
        }
    };
}
