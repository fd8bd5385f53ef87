package com.sylelix.epodroznik.android.synchronization;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The periodic sync alarms of SyncUtils (the action is the authority): requests the sync of the
 * authority. The tickets' periodic sync retries the failed downloads (SYNC_TYPE_ERROR_REGET).
 */
public class SyncReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String authority = intent.getAction();
		if (authority == null) {
			return;
		}
		Bundle extras = new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		if (TicetsSynchronizationConst.TICKETS_AUTHORITY.equals(authority)) {
			extras.putString(TicketSyncAdapter.SYNC_TYPE, TicketSyncAdapter.SYNC_TYPE_ERROR_REGET);
		}
		ContentResolver.requestSync(SyncUtils.getSyncAccount(context), authority, extras);
	}
}
