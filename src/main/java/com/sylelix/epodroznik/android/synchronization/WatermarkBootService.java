package com.sylelix.epodroznik.android.synchronization;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datastore.IWaterMarkStore;

/**
 * After a boot, a change of the time or the app's start (below Android 8; from 8 on
 * WatermarkBootJobIntentService does the same): alarms are lost on a reboot, so the watermarks'
 * alarms and notifications are set again, and the failed watermark downloads are retried.
 */
public class WatermarkBootService extends IntentService {

	public WatermarkBootService() {
		super("WatermarkBootService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		refreshWatermarks(this);
	}

	static void refreshWatermarks(Context context) {
		IWaterMarkStore store = EPApplication.getWatermarksStore();
		store.load();
		WatermarkUtils.refreshWatermarkSystem(context, store.getWatermarkPasswords());
		if (EPApplication.getSyncErrorsStore().hasWatermarkSyncErrors()) {
			WatermarkRegetService.addRegetAlarm();
		}
	}
}
