/*
 * Holds a record of string fields, an image list and three lists of SizeCountDao entries, and
 * moves it between Android components as a Parcelable. Callers fill it through the setters or
 * rebuild it through the Parcel constructor. writeToParcel and the Parcel constructor form a pair
 * that must stay in step, writing and reading the same twelve fields in the same order.
 * SizeCountDao.CREATOR handles the nested lists, so each of those entries is flattened by its own
 * writeToParcel.
 */
package com.fenlevan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class SellSaveRes implements Parcelable {
    private String m;
    private String c;
    private String receiver;
    private String num;
    private String total;
    private String sales;
    private String stock;
    private String intro;
    private List<String> intropic;
    /**
     * Each of the three lists is written with writeTypedList and read back with
     * createTypedArrayList, so every element must be a SizeCountDao.
     */
    private List<SizeCountDao> totaldate;
    private List<SizeCountDao> salesdata;
    private List<SizeCountDao> stockdata;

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

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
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

    public List<SizeCountDao> getTotaldate() {
        return totaldate;
    }

    public void setTotaldate(List<SizeCountDao> totaldate) {
        this.totaldate = totaldate;
    }

    public List<SizeCountDao> getSalesdata() {
        return salesdata;
    }

    public void setSalesdata(List<SizeCountDao> salesdata) {
        this.salesdata = salesdata;
    }

    public List<SizeCountDao> getStockdata() {
        return stockdata;
    }

    public void setStockdata(List<SizeCountDao> stockdata) {
        this.stockdata = stockdata;
    }

    public SellSaveRes() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them, because a Parcel has no field
     * names. Reordering only one side, such as swapping salesdata and stockdata, would silently
     * put each list into the other field.
     */
    protected SellSaveRes(Parcel in) {
        m = in.readString();
        c = in.readString();
        receiver = in.readString();
        num = in.readString();
        total = in.readString();
        sales = in.readString();
        stock = in.readString();
        intro = in.readString();
        intropic = in.createStringArrayList();
        totaldate = in.createTypedArrayList(SizeCountDao.CREATOR);
        salesdata = in.createTypedArrayList(SizeCountDao.CREATOR);
        stockdata = in.createTypedArrayList(SizeCountDao.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m);
        dest.writeString(c);
        dest.writeString(receiver);
        dest.writeString(num);
        dest.writeString(total);
        dest.writeString(sales);
        dest.writeString(stock);
        dest.writeString(intro);
        dest.writeStringList(intropic);
        dest.writeTypedList(totaldate);
        dest.writeTypedList(salesdata);
        dest.writeTypedList(stockdata);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel, so
     * it must stay public, static and final.
     */
    public static final Creator<SellSaveRes> CREATOR = new Creator<SellSaveRes>() {
        @Override
        public SellSaveRes createFromParcel(Parcel in) {
            return new SellSaveRes(in);
        }

        @Override
        public SellSaveRes[] newArray(int size) {
            return new SellSaveRes[size];
        }
    };
}
