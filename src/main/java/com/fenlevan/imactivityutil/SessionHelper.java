/*
 * Forwards to NimUIKit.startP2PSession, which opens the chat screen for the given account.
 */
package com.fenlevan.imactivityutil;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

/**
 * 打开与好友的单聊界面
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
