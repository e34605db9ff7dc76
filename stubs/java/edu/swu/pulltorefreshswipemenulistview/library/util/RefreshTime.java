/* Stand-in for the pull-to-refresh list's RefreshTime: the last refresh time, kept in SharedPreferences. */
package edu.swu.pulltorefreshswipemenulistview.library.util;

import android.content.Context;

public class RefreshTime {
    private static final String PREFS = "refresh_time";

    public static String getRefreshTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS, "");
    }

    public static void setRefreshTime(Context context, String time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREFS, time).commit();
    }
}
