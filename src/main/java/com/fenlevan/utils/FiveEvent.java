/*
 * Event object carrying one PinkSendRes, set through the constructor.
 */
package com.fenlevan.utils;

import com.fenlevan.bean.PinkSendRes;

public class FiveEvent {
	public PinkSendRes msg;

	public FiveEvent(PinkSendRes msg) {
		this.msg = msg;
	}

	public PinkSendRes getMsg() {
		return msg;
	}

}
