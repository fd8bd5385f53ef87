/*
 * Constants for ticket sync: the authority that SyncUtils schedules and requests ticket syncs
 * under, a content URI built from it, and a key string.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.net.Uri;

public class TicetsSynchronizationConst {
    public static final String TICKETS_AUTHORITY = "pl.epodroznik.tickets.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + TICKETS_AUTHORITY + "/tickets");
    public static final String NEW_TICKETS_COUNT = "pl.epodroznik.tickets.new";
}
