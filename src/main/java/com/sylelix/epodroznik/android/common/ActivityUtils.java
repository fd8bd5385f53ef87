package com.sylelix.epodroznik.android.common;

import android.app.Activity;
import android.content.Intent;

import com.sylelix.epodroznik.android.ConnectionSearchParamsActivity;

/**
 * Helpers for the back stack. The search screen is the first screen of the task (above
 * BootActivity); these bring the stack back to it.
 */
public final class ActivityUtils {

	private ActivityUtils() {
	}

	/**
	 * Closes every screen above the search screen. The search screen keeps its state; when it is
	 * not in the task it is started anew and restores its form from the data store.
	 */
	public static void restartStack(Activity activity) {
		Intent intent = new Intent(activity, ConnectionSearchParamsActivity.class);
		intent.putExtra("RESTORE_INSTANCE", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Starts the screen directly above the search screen, so Back from it returns to the search;
	 * from the search screen itself the stack is already collapsed.
	 */
	public static void startActivityAndCollapseStack(Activity activity, Class<?> activityClass) {
		if (!(activity instanceof ConnectionSearchParamsActivity)) {
			restartStack(activity);
		}
		activity.startActivity(new Intent(activity, activityClass));
	}
}
