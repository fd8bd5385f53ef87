package com.sylelix.epodroznik.android.synchronization;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Gives the system the money-box sync adapter (one for the process).
 */
public class MoneyboxSyncService extends Service {

	private static final Object lock = new Object();
	private static MoneyboxSyncAdapter syncAdapter;

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (lock) {
			if (syncAdapter == null) {
				syncAdapter = new MoneyboxSyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
