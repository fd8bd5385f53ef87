/*
 * Forwards a received broadcast, with its action and extras, to the watermark boot service. It is
 * queued as job 101 on Android 8.0 and later, and started directly on older versions.
 */
package com.sylelix.epodroznik.android.synchronization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WatermarkBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent("WatermarkBootService");
		// Replaces the action given to the constructor with the broadcast's own action.
		i.setAction(intent.getAction());
		i.putExtras(intent);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			WatermarkBootJobIntentService.enqueueWork(context, WatermarkBootJobIntentService.class, 101, i);
		} else {
			i.setClass(context, WatermarkBootService.class);
			context.startService(i);
		}
	}
}
