package com.sylelix.epodroznik.android.synchronization;

import android.content.Intent;

import androidx.core.app.JobIntentService;

/**
 * WatermarkBootService's work, from Android 8 on (where background services may not be started):
 * enqueued with the job id 101.
 */
public class WatermarkBootJobIntentService extends JobIntentService {

	@Override
	protected void onHandleWork(Intent intent) {
		WatermarkBootService.refreshWatermarks(this);
	}
}
