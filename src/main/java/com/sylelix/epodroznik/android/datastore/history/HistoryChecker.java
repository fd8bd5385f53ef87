package com.sylelix.epodroznik.android.datastore.history;

import com.sylelix.epodroznik.android.EPApplication;

/**
 * Checks the stored connection history and favourites and drops the entries that cannot be
 * searched again because an endpoint is missing. Meant to run off the UI thread.
 */
public class HistoryChecker {

	public void checkConnectionHistory() {
		ConnectionsFavourtiesStorage storage = EPApplication.getDataStore().getHistoryStorage()
				.getSearchingParams();
		// getHistory and getFavourites return copies, so removing while iterating is safe.
		for (ConnectionSearchingHistoryEntry entry : storage.getHistory()) {
			if (!isComplete(entry)) {
				storage.remHistory(entry);
			}
		}
		for (ConnectionSearchingHistoryEntry entry : storage.getFavourites()) {
			if (!isComplete(entry)) {
				storage.remFromFavourties(entry);
			}
		}
	}

	private static boolean isComplete(ConnectionSearchingHistoryEntry entry) {
		return entry.getFrom() != null && entry.getTo() != null;
	}
}
