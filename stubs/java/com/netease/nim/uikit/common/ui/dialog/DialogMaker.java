/* Stand-in for the IM UI kit's DialogMaker: the stand-in shows no progress dialog, so there is none to dismiss. */
package com.netease.nim.uikit.common.ui.dialog;

public class DialogMaker {

    public static void dismissProgressDialog() {
    }
}
