/*
 * Event object wrapping one SendContactBean, given at construction.
 */
package com.fenlevan.utils;

import com.fenlevan.bean.SendContactBean;

public class FourEvent {
	public SendContactBean msg;

	public FourEvent(SendContactBean msg) {
		this.msg = msg;
	}

	public SendContactBean getMsg() {
		return msg;
	}

}
