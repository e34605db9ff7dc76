package com.fenlevan.bean;

import java.util.List;

public class GoodSaveBean {
    private String num;
    private String date;
    private String intro;
    private List<String> color;
    private List<String> intropic;
    private List<String> size;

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

    public List<String> getIntropic() {
        return intropic;
    }

    public void setIntropic(List<String> intropic) {
        this.intropic = intropic;
    }

    public List<String> getSize() {
        return size;
    }

    public void setSize(List<String> size) {
        this.size = size;
    }
}
