/*
 * Pairs one image string with a list of size names and a list of integer values, and flattens
 * itself into a Parcel so SellSaveRes can carry lists of it.
 */
package com.fenlevan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class SizeCountDao implements Parcelable {
    private String img;
    /**
     * sizename and sizevalue are stored as separate lists, so nothing here checks that index i of
     * one matches index i of the other.
     */
    private List<String> sizename;
    private List<Integer> sizevalue;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<String> getSizename() {
        return sizename;
    }

    public void setSizename(List<String> sizename) {
        this.sizename = sizename;
    }

    public List<Integer> getSizevalue() {
        return sizevalue;
    }

    public void setSizevalue(List<Integer> sizevalue) {
        this.sizevalue = sizevalue;
    }

    public SizeCountDao() {
    }

    /**
     * Must read img, then sizename, then sizevalue, matching writeToParcel. sizevalue starts as a
     * new ArrayList because readList adds into an existing list.
     */
    protected SizeCountDao(Parcel in) {
        img = in.readString();
        sizename = in.createStringArrayList();
        sizevalue = new ArrayList<Integer>();
        in.readList(sizevalue, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeStringList(sizename);
        dest.writeList(sizevalue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SizeCountDao> CREATOR = new Creator<SizeCountDao>() {
        @Override
        public SizeCountDao createFromParcel(Parcel in) {
            return new SizeCountDao(in);
        }

        @Override
        public SizeCountDao[] newArray(int size) {
            return new SizeCountDao[size];
        }
    };
}
