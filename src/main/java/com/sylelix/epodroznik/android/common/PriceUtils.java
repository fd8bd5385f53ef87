package com.sylelix.epodroznik.android.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats amounts. Amounts are in grosze (1/100 zł), floats too.
 */
public final class PriceUtils {

    private static final String CURRENCY = "zł";

    private PriceUtils() {
    }

    /**
     * @return e.g. "12,50 zł" for 1250
     */
    public static String formatPrize(int price) {
        return formatPrizeWithoutCurrency(price) + " " + CURRENCY;
    }

    /**
     * @return e.g. "12,50 zł" for 1250.0
     */
    public static String formatPrize(float price) {
        return format(price / 100d) + " " + CURRENCY;
    }

    /**
     * @return e.g. "12,50" for 1250
     */
    public static String formatPrizeWithoutCurrency(int price) {
        return format(price / 100d);
    }

    /**
     * @return the float amount as whole grosze
     */
    public static Integer convertPrice(Float price) {
        return price == null ? null : Integer.valueOf(Math.round(price));
    }

    private static String format(double value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(new Locale("pl", "PL")));
        return format.format(value);
    }
}
