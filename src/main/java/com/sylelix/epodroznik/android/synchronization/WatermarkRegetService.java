package com.sylelix.epodroznik.android.synchronization;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.WatermarkSyncError;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.datastore.ISyncErrorDataStore;
import com.sylelix.epodroznik.android.datastore.IWaterMarkStore;
import com.sylelix.epodroznik.android.utils.PendingIntentFlagsSupplier;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.io.File;

import outer.ALog;

/**
 * Downloads again the watermarks whose download failed or that the server wants refreshed (the
 * watermark sync errors), when its alarm goes off. A download that fails again records the error
 * once more and sets the alarm again; after a few attempts the error is dropped.
 */
public class WatermarkRegetService extends IntentService {

	private static final String TAG = "WatermarkRegetService";

	public WatermarkRegetService() {
		super("WatermarkRegetService");
	}

	/**
	 * Sets (or moves) the alarm to one sync period from now.
	 */
	public static void addRegetAlarm() {
		Context context = EPApplication.getApplicationInstance().getApplicationContext();
		Intent intent = new Intent(context, WatermarkRegetService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntentFlagsSupplier.getFlagImmutable());
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + DI.INSTANCE.getAppProperties().getSyncFrequency() * 1000L, pendingIntent);
	}

	/**
	 * Whether the watermark's file is stored and not empty.
	 */
	public static boolean isWatermarkContentReady(IWaterMarkStore store, long ticketId) {
		File file = store.getTicketWatermarkDataAsFile(ticketId);
		return file != null && file.exists() && file.length() > 0;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		IEPDataStore dataStore = EPApplication.getDataStore();
		if (!dataStore.isUserLogged()) {
			return;
		}
		ISyncErrorDataStore errorStore = EPApplication.getSyncErrorsStore();
		IWaterMarkStore watermarkStore = EPApplication.getWatermarksStore();
		PWSUserInfo user = DataModelConverter.convertUserInfo(dataStore.getUser().getUserInfo());

		for (WatermarkSyncError error : errorStore.getWatermarkSyncErrorsCollection()) {
			if (dataStore.getReservation(error.getReservationId()) == null) {
				errorStore.removeWatermarkSyncError(error.getReservationId(), error.getTicketId());
				continue;
			}
			try {
				TicketSyncAdapter.msyncWatermark(this, dataStore, watermarkStore, user, error.getReservationId(),
						error.getTicketId());
			} catch (Exception e) {
				// msyncWatermark has recorded the error again, with the alarm
				ALog.e(TAG, e);
			}
		}
		WatermarkUtils.refreshWatermarkSystem(this, watermarkStore.getWatermarkPasswords());
	}
}
