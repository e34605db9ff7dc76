/*
 * Sets the opacity of an activity's whole window.
 */
package com.fenlevan.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 弹出窗口时改变背景的透明度
 */
public class ScreenAlphaUtil {

    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Values run from 0 to 1, and the setting persists until it is set again.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
