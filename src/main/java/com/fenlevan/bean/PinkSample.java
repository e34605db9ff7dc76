/*
 * One sample line item: number, date, price and intro strings, a list of intro-picture strings and
 * a list of SizeCountDao entries. It implements Parcelable and is nested inside PinkRes and
 * PinkSendRes, so its write order is part of their parcel layout as well. The Parcel constructor
 * must read the six fields in the order writeToParcel writes them.
 */
package com.fenlevan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class PinkSample implements Parcelable {
    private String num;
    private String date;
    /**
     * The price is kept as a string, so nothing here parses it or checks that it is numeric.
     */
    private String price;
    private String intro;
    private List<String> intropic;
    /**
     * Despite the field name, each entry is a SizeCountDao, parcelled through that class's own
     * CREATOR.
     */
    private List<SizeCountDao> color;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<String> getIntropic() {
        return intropic;
    }

    public void setIntropic(List<String> intropic) {
        this.intropic = intropic;
    }

    public List<SizeCountDao> getColor() {
        return color;
    }

    public void setColor(List<SizeCountDao> color) {
        this.color = color;
    }

    public PinkSample() {
    }

    /**
     * Reads the four strings, then the picture list, then the SizeCountDao list, mirroring
     * writeToParcel line for line.
     */
    protected PinkSample(Parcel in) {
        num = in.readString();
        date = in.readString();
        price = in.readString();
        intro = in.readString();
        intropic = in.createStringArrayList();
        // createTypedArrayList returns null when a null list was written, so color can come back
        // null.
        color = in.createTypedArrayList(SizeCountDao.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(num);
        dest.writeString(date);
        dest.writeString(price);
        dest.writeString(intro);
        dest.writeStringList(intropic);
        // The typed list goes last, after the string list, matching the read order.
        dest.writeTypedList(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field; PinkRes and PinkSendRes use it to read
     * their info lists.
     */
    public static final Creator<PinkSample> CREATOR = new Creator<PinkSample>() {
        @Override
        public PinkSample createFromParcel(Parcel in) {
            return new PinkSample(in);
        }

        @Override
        public PinkSample[] newArray(int size) {
            return new PinkSample[size];
        }
    };
}
