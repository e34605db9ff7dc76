/*
 * Holder for one sample's number, count and price, all kept as strings with no parsing or range
 * checks.
 */
package com.fenlevan.bean;

public class SampleReplaceDao {
    private String sampleNum;
    /**
     * The field is spelled smapleCount, and the getter and setter use the same spelling.
     */
    private String smapleCount;
    private String samplePrice;

    public String getSampleNum() {
        return sampleNum;
    }

    public void setSampleNum(String sampleNum) {
        this.sampleNum = sampleNum;
    }

    public String getSmapleCount() {
        return smapleCount;
    }

    public void setSmapleCount(String smapleCount) {
        this.smapleCount = smapleCount;
    }

    public String getSamplePrice() {
        return samplePrice;
    }

    public void setSamplePrice(String samplePrice) {
        this.samplePrice = samplePrice;
    }
}
