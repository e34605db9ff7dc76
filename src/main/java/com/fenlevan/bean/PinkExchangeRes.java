package com.fenlevan.bean;

import java.util.List;

public class PinkExchangeRes {
    private List<PinkSample> info;
    private List<PinkSample> refundinfo;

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
}
