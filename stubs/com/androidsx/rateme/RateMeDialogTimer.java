// Stand-in for com.androidsx.rateme.RateMeDialogTimer (the RateMe library is not served
// here): counts launches and remembers the first launch, the rating and the opt-out in the
// SharedPreferences file "rateme" (keys "launch_times", "first_launch_time" in ms, "rated",
// "opt_out"). The dialog is due when not opted out, not rated, launched at least launchTimes times
// and first launched at least installDays days ago.
package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

public class RateMeDialogTimer {
    private static final String PREFS = "rateme";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String KEY_RATED = "rated";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_LAUNCH_TIME)) {
            editor.putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis())) / DAY_MILLIS;
        return !prefs.getBoolean(KEY_OPT_OUT, false) && !prefs.getBoolean(KEY_RATED, false)
                && prefs.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes && days >= installDays;
    }

    public static boolean wasRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setOptOut(Context context, boolean optOut) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, optOut).apply();
    }

    static void setRated(Context context) {
        prefs(context).edit().putBoolean(KEY_RATED, true).apply();
    }
}
