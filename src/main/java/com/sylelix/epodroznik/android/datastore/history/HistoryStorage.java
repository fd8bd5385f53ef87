package com.sylelix.epodroznik.android.datastore.history;

import com.sylelix.epodroznik.android.datastore.IDataStore;

/**
 * The search histories of the application: connection searches and timetable searches.
 */
public class HistoryStorage {

	private static final String CONNECTIONS_STORE_KEY = "CONNECTIONS_HISTORY_";
	private static final String CONNECTIONS_SUGGESTIONS_STORE_KEY = "CONNECTIONS_SUGGESTIONS_HISTORY_";
	private static final String TIME_TABLES_STORE_KEY = "TIME_TABLES_HISTORY_";
	private static final String TIME_TABLES_SUGGESTIONS_STORE_KEY = "TIME_TABLES_SUGGESTIONS_HISTORY_";

	private final ConnectionsFavourtiesStorage searchingParams;
	private final TimeTableFavouritesStorage timeTableParams;

	public HistoryStorage(IDataStore store) {
		searchingParams = new ConnectionsFavourtiesStorage(store, CONNECTIONS_STORE_KEY,
				CONNECTIONS_SUGGESTIONS_STORE_KEY);
		timeTableParams = new TimeTableFavouritesStorage(store, TIME_TABLES_STORE_KEY,
				TIME_TABLES_SUGGESTIONS_STORE_KEY);
	}

	public void load() {
		searchingParams.load();
		timeTableParams.load();
	}

	public ConnectionsFavourtiesStorage getSearchingParams() {
		return searchingParams;
	}

	public TimeTableFavouritesStorage getTimeTableParams() {
		return timeTableParams;
	}
}
