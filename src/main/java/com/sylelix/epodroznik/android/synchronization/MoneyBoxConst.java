/*
 * Constants for moneybox sync: the authority that SyncUtils schedules and requests syncs under, a
 * content URI built from it, and a key string.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.net.Uri;

public class MoneyBoxConst {
    public static final String MONEYBOX_AUTHORITY = "pl.epodroznik.moneybox.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + MONEYBOX_AUTHORITY + "/moneybox");
    public static final String NEW_TICKETS_COUNT = "pl.epodroznik.moneybox.new";
}
