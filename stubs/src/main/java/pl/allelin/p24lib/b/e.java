/*
 * Stand-in for the obfuscated logger pl.allelin.p24lib.b.e of the Przelewy24 mobile library (not served
 * by any registry): the obfuscated name of util.AppLog, to which it hands on.
 */
package pl.allelin.p24lib.b;

import pl.allelin.p24lib.util.AppLog;

public final class e {

    private e() {
    }

    /**
     * Sets the log level (0 logs errors only).
     */
    public static void a(int level) {
        AppLog.setLevel(level);
    }

    public static void a(String message, Throwable throwable) {
        AppLog.error("P24", message, throwable);
    }
}
