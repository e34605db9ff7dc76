/*
 * Sample record holding a number, date and intro text plus string lists for colors, sizes and
 * intro pictures. It can travel inside an Intent or Bundle because it implements Parcelable; the
 * Parcel constructor and writeToParcel must read and write the six fields in the same order.
 * GoodSaveBean extends it without adding fields, and GoodsSendBean and SaveToSellBean hold lists
 * of it.
 */
package com.fenlevan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class GoodInfoBean implements Parcelable {
    private String num;
    private String date;
    private String intro;
    /**
     * All three lists hold plain strings; each may be null, and the parcel code carries that null
     * through.
     */
    private List<String> color;
    private List<String> size;
    private List<String> intropic;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<String> getColor() {
        return color;
    }

    public void setColor(List<String> color) {
        this.color = color;
    }

    public List<String> getSize() {
        return size;
    }

    public void setSize(List<String> size) {
        this.size = size;
    }

    public List<String> getIntropic() {
        return intropic;
    }

    public void setIntropic(List<String> intropic) {
        this.intropic = intropic;
    }

    /**
     * No-argument constructor, needed to build an instance before filling it through the setters.
     */
    public GoodInfoBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; swapping two lines would put
     * the date into num and so on without any error.
     */
    protected GoodInfoBean(Parcel in) {
        num = in.readString();
        date = in.readString();
        intro = in.readString();
        color = in.createStringArrayList();
        size = in.createStringArrayList();
        intropic = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(num);
        dest.writeString(date);
        dest.writeString(intro);
        // writeStringList writes -1 for a null list, and createStringArrayList turns that back
        // into null, so a null list stays null after the round trip.
        dest.writeStringList(color);
        dest.writeStringList(size);
        dest.writeStringList(intropic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
     * GoodsSendBean also uses it to read its typed list.
     */
    public static final Creator<GoodInfoBean> CREATOR = new Creator<GoodInfoBean>() {
        @Override
        public GoodInfoBean createFromParcel(Parcel in) {
            return new GoodInfoBean(in);
        }

        @Override
        public GoodInfoBean[] newArray(int size) {
            return new GoodInfoBean[size];
        }
    };
}
