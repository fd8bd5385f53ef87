package com.sylelix.epodroznik.android.synchronization;

import android.os.Handler;

import com.sylelix.epodroznik.android.EPApplication;

import java.util.Date;

/**
 * Shows a money-box screen's data again once a sync has stored new ones: while started, it looks
 * every 2 s whether the stored sync date differs from the one of the data shown.
 */
public class MoneyBoxSyncWatch implements Runnable {

	/** How often the screen looks for data of a new sync, in ms. */
	private static final long PERIOD = 2000;

	private final Handler handler = new Handler();
	private final Runnable fill;
	/**
	 * The sync date of the data shown: a sync that ends stores a new one.
	 */
	private Date shownSyncDate;

	/**
	 * @param fill shows the stored data and calls {@link #shown()}
	 */
	public MoneyBoxSyncWatch(Runnable fill) {
		this.fill = fill;
	}

	/**
	 * The data shown are those of the stored sync date.
	 */
	public void shown() {
		shownSyncDate = EPApplication.getDataStore().getMoneyBoxSynchrozniationDate();
	}

	public void start() {
		handler.postDelayed(this, PERIOD);
	}

	public void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		Date syncDate = EPApplication.getDataStore().getMoneyBoxSynchrozniationDate();
		if (syncDate != null && !syncDate.equals(shownSyncDate)) {
			fill.run();
		}
		handler.postDelayed(this, PERIOD);
	}
}
