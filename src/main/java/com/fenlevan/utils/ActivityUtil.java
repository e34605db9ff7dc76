/*
 * Starts the given activity class with a plain intent that has no extras or flags.
 */
package com.fenlevan.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

    public static void GoActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
