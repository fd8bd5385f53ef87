/*
 * Stand-in for pl.allelin.p24lib.util.AppLog of the Przelewy24 mobile library (not served by any
 * registry): the library's logger, handing on to android.util.Log.
 */
package pl.allelin.p24lib.util;

import android.util.Log;

public final class AppLog {

    private static final String TAG = "P24";

    /** Above 0, the library's progress is logged too; errors are always logged. */
    private static int level = 0;

    private AppLog() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void log(String tag, String message) {
        if (level > 0) {
            Log.i(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (level > 0) {
            Log.d(tag, message);
        }
    }

    public static void print(String message) {
        log(TAG, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
