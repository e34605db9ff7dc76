/*
 * Two small helpers: one keeps the text from the first "{" onward, and one checks whether any
 * sample lacks a number.
 */
package com.fenlevan.utils;

import android.text.TextUtils;

import com.fenlevan.bean.PinkSample;

import java.util.List;

public class StringArrayUtil {

	/**
	 * Split on "{": with no brace the message comes back whole; otherwise only the part between
	 * the first and second brace is kept, with a "{" in front. For example, "ab{x:1}" gives
	 * "{x:1}" and "a{b{c}" gives "{b".
	 */
	public static String getJsonString(String message){
		String tail = null;
		String head = "{";
        String []sres = message.split("\\{");
        if (sres.length == 1) {
			head = sres[0];
		}else {
			tail = sres[1];
			head = head + tail;
		}
        return head;
	}
	
	/**
	 * True if any sample's num is null or empty; an empty list gives false.
	 */
	public static boolean isNullNum(List<PinkSample> mData){
		boolean isNull = false;
		for (int i = 0; i < mData.size(); i++) {
			String num = mData.get(i).getNum();
			if (TextUtils.isEmpty(num)) {
				isNull = true;
			}
		}
		return isNull;
	}
}
