/*
 * Constants for user-data sync: the authority that SyncUtils turns off syncing for, and a content
 * URI built from it.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.net.Uri;

public class UserDataSynchronizationConst {
	public static final String USER_DATA_AUTHORITY = "pl.epodroznik.userdata.provider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + USER_DATA_AUTHORITY + "/tickets");
}
