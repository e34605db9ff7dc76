/*
 * Validates with one regular expression that must match the whole string, so null, spaces or a +86
 * prefix all return false.
 */
package com.fenlevan.utils;

/**
 * 手机号码校验：中国大陆手机号，1 开头的 11 位数字，第二位 3-9
 */
public class PhoneNumberValid {

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && phoneNumber.matches("1[3-9]\\d{9}");
    }
}
