/*
 * Gives callers the immutable PendingIntent flag through one static method; the private
 * constructor prevents instances.
 */
package com.sylelix.epodroznik.android.utils;

import android.app.PendingIntent;

public class PendingIntentFlagsSupplier {

    private PendingIntentFlagsSupplier() {
    }

    public static int getFlagImmutable() {
        return PendingIntent.FLAG_IMMUTABLE;
    }
}
