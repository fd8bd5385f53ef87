/*
 * Stand-in for the outside logging helper outer.ALog (not served by any registry): the members the app calls,
 * handing on to android.util.Log.
 */
package outer;

import android.util.Log;

public final class ALog {

    private ALog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void e(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }
}
