package com.fenlevan.bean;

/**
 * 换货单详情：info（换货）和 refundinfo（退货），与发送的换货单同一结构
 */
public class PinkExchangeRes extends PinkSendRes {
}
