/*
 * Stand-in for pl.allelin.p24lib.util.PaymentUtils of the Przelewy24 mobile library (not served by any
 * registry): the library's settings, kept in its own shared preferences, and a unit helper.
 */
package pl.allelin.p24lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PaymentUtils {

    private static final String PREFERENCES = "p24lib_settings";
    private static final String STYLES_MODE = "styles_mode";
    private static final String STORE_CREDENTIALS_MODE = "store_credentials_mode";
    private static final String READ_SMS_MODE = "read_sms_mode";

    private PaymentUtils() {
    }

    /**
     * 0: the banks' pages are shown with mobile styles (the default), 1: as they are.
     */
    public static int getStylesMode(Context context) {
        return preferences(context).getInt(STYLES_MODE, 0);
    }

    public static void setStylesMode(Context context, int mode) {
        preferences(context).edit().putInt(STYLES_MODE, mode).apply();
    }

    /**
     * 1: bank login data are stored without asking; 0: they are not stored.
     */
    public static int getStoreCredentialsMode(Context context) {
        return preferences(context).getInt(STORE_CREDENTIALS_MODE, 0);
    }

    public static void setStoreCredentialsMode(Context context, int mode) {
        preferences(context).edit().putInt(STORE_CREDENTIALS_MODE, mode).apply();
    }

    /**
     * 1: one-time passwords are read from the bank's SMS; 0: they are not.
     */
    public static int getReadSmsMode(Context context) {
        return preferences(context).getInt(READ_SMS_MODE, 0);
    }

    public static void setReadSmsMode(Context context, int mode) {
        preferences(context).edit().putInt(READ_SMS_MODE, mode).apply();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
