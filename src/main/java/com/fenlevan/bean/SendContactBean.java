/*
 * Describes a send request (a list of integer ids, a sender, a receiver list and the m and c
 * strings) and carries it between screens as a Parcelable. ContactTest passes one under the key
 * mostSend with a single stored id and the command multisend.
 */
package com.fenlevan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

public class SendContactBean implements Parcelable {
    private List<Integer> id;
    private String sender;
    private String c;
    private String m;
    private List<String> receiver;

    public List<Integer> getId() {
        return id;
    }

    public void setId(List<Integer> id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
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

    public List<String> getReceiver() {
        return receiver;
    }

    public void setReceiver(List<String> receiver) {
        this.receiver = receiver;
    }

    public SendContactBean() {
    }

    /**
     * The id list is filled by readList into a fresh ArrayList using the Integer class loader,
     * mirroring writeList in writeToParcel. The other fields follow in the order they are written,
     * so both methods must change together.
     */
    protected SendContactBean(Parcel in) {
        id = new ArrayList<Integer>();
        in.readList(id, Integer.class.getClassLoader());
        sender = in.readString();
        c = in.readString();
        m = in.readString();
        receiver = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(id);
        dest.writeString(sender);
        dest.writeString(c);
        dest.writeString(m);
        dest.writeStringList(receiver);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendContactBean> CREATOR = new Creator<SendContactBean>() {
        @Override
        public SendContactBean createFromParcel(Parcel in) {
            return new SendContactBean(in);
        }

        @Override
        public SendContactBean[] newArray(int size) {
            return new SendContactBean[size];
        }
    };
}
