/*
 * Event object holding one PinkRes, given at construction.
 */
package com.fenlevan.utils;

import com.fenlevan.bean.PinkRes;

public class ThirdEvent {
	public PinkRes msg;

	public ThirdEvent(PinkRes msg) {
		this.msg = msg;
	}

	public PinkRes getMsg() {
		return msg;
	}

}
