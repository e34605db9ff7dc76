/*
 * Keeps the account in memory only: it is null until saveUserAccount runs and is gone when the
 * process ends.
 */
package com.fenlevan.imactivityutil;

/**
 * 当前登录的云信帐号
 */
public class Preferences {
    private static String userAccount;

    public static void saveUserAccount(String account) {
        userAccount = account;
    }

    public static String getUserAccount() {
        return userAccount;
    }
}
