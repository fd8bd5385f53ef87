package com.sylelix.epodroznik.android.common;

import java.util.Locale;

/**
 * Distances as shown to the user.
 */
public class DistanceUtils {

    private static final Locale POLISH = new Locale("pl", "PL");

    private DistanceUtils() {
    }

    /**
     * Metres below a kilometre ("350 m"), else kilometres to one decimal ("1,2 km").
     */
    public static String getDistanceString(long metres) {
        if (metres < 1000) {
            return metres + " m";
        }
        return String.format(POLISH, "%.1f km", metres / 1000d);
    }
}
