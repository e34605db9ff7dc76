/*
 * Holds the custom permission string that guards the message-receiving broadcast.
 */
package com.example.fenlevan;

/**
 * 接收消息的广播的权限
 */

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.example.fenlevan.permission.RECEIVE_MSG";
    }
}
