package com.sylelix.epodroznik.android.datastore.history;

import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datastore.IDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Timetable favourites and history, plus the history of stops and lines chosen in the timetable
 * search, stored under suggestionStoreKey + SUGG_KEY.
 */
public class TimeTableFavouritesStorage extends FavouritesStorage<SuggestionHistoryEntry> {

	private static final String SUGG_KEY = "SUGG_KEY";
	private History<SuggestionHistoryEntry> suggestionHistory;
	private String suggestionStoreKey;

	public TimeTableFavouritesStorage(IDataStore store, String storeKey, String suggestionStoreKey) {
		super(10, store, storeKey);
		this.suggestionStoreKey = suggestionStoreKey;
		this.suggestionHistory = new History<SuggestionHistoryEntry>();
	}

	public void addSuggestionToHistory(ISugesstion suggestion) {
		// An equal entry is replaced, so the suggestion moves to the front with a new timestamp.
		suggestionHistory.add(new SuggestionHistoryEntry(suggestion));
		saveHistory(suggestionStoreKey + SUGG_KEY, suggestionHistory);
	}

	public boolean hasSuggestionHistory() {
		return !suggestionHistory.isEmpty();
	}

	/**
	 * @return the suggestions, newest first
	 */
	public List<ISugesstion> getSuggestionHistory() {
		List<SuggestionHistoryEntry> entries = new ArrayList<SuggestionHistoryEntry>(suggestionHistory.getEntries());
		Collections.sort(entries, new History.HistoryEntryComparator(false));
		List<ISugesstion> result = new ArrayList<ISugesstion>(entries.size());
		for (SuggestionHistoryEntry entry : entries) {
			result.add(entry.getSuggestion());
		}
		return result;
	}

	@Override
	public void load() {
		super.load();
		loadHistory(suggestionStoreKey + SUGG_KEY, suggestionHistory);
	}

	@Override
	public void clear() {
		super.clear();
		getStore().deletePersistentBigData(suggestionStoreKey + SUGG_KEY);
		suggestionHistory.clear();
	}
}
