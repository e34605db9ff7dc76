/*
 * Wraps one string, readable through the public field or getMsg.
 */
package com.fenlevan.utils;

/**
 * Carries the text of a "choose all" request; msg is public and may be null.
 */
public class firstEvent {
	public String msg;

	public firstEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

}
