/*
 * Extends the favourites and history storage for connection searches with two extra suggestion
 * histories, one for source endpoints and one for destination endpoints. They are persisted under
 * suggestionStoreKey + FROM_SUGG_KEY and suggestionStoreKey + TO_SUGG_KEY. The params-taking
 * methods wrap params in a new entry and rely on entry equality, which ignores the timestamp, to
 * find stored ones. load and clear extend the base versions to cover the suggestion histories too.
 */
package com.sylelix.epodroznik.android.datastore.history;

import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datastore.IDataStore;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController.ESRequestKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ConnectionsFavourtiesStorage extends
		FavouritesStorage<ConnectionSearchingHistoryEntry> {

	private static final String TO_SUGG_KEY = "TO_SUGG_KEY";
	private static final String FROM_SUGG_KEY = "FROM_SUGG_KEY";
	private History<SuggestionHistoryEntry> fromSuggestionHistory;
	private History<SuggestionHistoryEntry> toSuggestionHistory;
	private String suggestionStoreKey;

	/**
	 * Only this constructor sets the suggestion key and histories, with a history capacity of 10.
	 * Instances from the other constructor leave them null, so load, clear and the suggestion
	 * methods need this one.
	 */
	public ConnectionsFavourtiesStorage(IDataStore store, String storeKey,
			String suggestionStoreKey) {
		this(10, store, storeKey);
		this.suggestionStoreKey = suggestionStoreKey;
		this.fromSuggestionHistory = new History<SuggestionHistoryEntry>();
		this.toSuggestionHistory = new History<SuggestionHistoryEntry>();
	}

	public ConnectionsFavourtiesStorage(int i, IDataStore store, String storeKey) {
		super(i, store, storeKey);
	}

	public void addToFavourties(ConnectionSearchingParams params) {
		addToFavourties(new ConnectionSearchingHistoryEntry(params));
	}

	public void addToHistory(ConnectionSearchingParams params) {
		addToHistory(new ConnectionSearchingHistoryEntry(params));
	}

	public void remHistory(ConnectionSearchingParams params) {
		remHistory(new ConnectionSearchingHistoryEntry(params));
	}

	public boolean favouritesContains(ConnectionSearchingParams params) {
		return favouritesContains(new ConnectionSearchingHistoryEntry(params));
	}

	public void remFromFavourties(ConnectionSearchingParams params) {
		remFromFavourties(new ConnectionSearchingHistoryEntry(params));
	}

	public void addSuggestionToHistory(ESRequestKind reqKind,
			ISugesstion suggestion) {
		SuggestionHistoryEntry suggestionHistoryEntry = new SuggestionHistoryEntry(
				suggestion);
		// Removing an equal entry first makes the new entry replace it rather than sit beside it.
		// Only the touched side is saved, and right away. A null kind throws from the switch; any
		// other kind does nothing.
		switch (reqKind) {
		case SOURCE:
			if (fromSuggestionHistory.contains(suggestionHistoryEntry)) {
				fromSuggestionHistory
						.remove(suggestionHistoryEntry);
			}
			fromSuggestionHistory
					.add(suggestionHistoryEntry);
			saveHistory(suggestionStoreKey + FROM_SUGG_KEY,
					fromSuggestionHistory);
			break;
		case DESTINATION:
			if (toSuggestionHistory.contains(suggestionHistoryEntry)) {
				toSuggestionHistory
						.remove(suggestionHistoryEntry);
			}
			toSuggestionHistory
					.add(suggestionHistoryEntry);
			saveHistory(suggestionStoreKey + TO_SUGG_KEY,
					toSuggestionHistory);
			break;
		}
	}

	/**
	 * Unlike adding, removal is not saved here; it persists only when saveSuggestions or an add on
	 * the same side writes that history.
	 */
	public void remSuggestionFromHistory(final ESRequestKind requestKind, ISugesstion suggestion) {
		SuggestionHistoryEntry suggestionHistoryEntry = new SuggestionHistoryEntry(suggestion);
		suggestionHistoryEntry.hashCode();
		switch (requestKind) {
		case SOURCE:
			if (fromSuggestionHistory.contains(suggestionHistoryEntry)) {
				fromSuggestionHistory.remove(suggestionHistoryEntry);
			}
			break;
		case DESTINATION:
			if (toSuggestionHistory.contains(suggestionHistoryEntry)) {
				toSuggestionHistory.remove(suggestionHistoryEntry);
			}
			break;
		}
	}

	/**
	 * Keeps the iteration order of the given collection, which matters for the ordered set passed
	 * in by getSuggestionHistory.
	 */
	private List<ISugesstion> unpack(
			Collection<SuggestionHistoryEntry> suggestionsHistoryEntries) {
		List<ISugesstion> result = new ArrayList<ISugesstion>(
				suggestionsHistoryEntries.size());
		for (final SuggestionHistoryEntry entry : suggestionsHistoryEntries) {
			result.add(entry.getSuggestion());
		}

		return result;
	}

	public boolean hasSuggestionHistory() {
		return !fromSuggestionHistory.isEmpty() || !toSuggestionHistory.isEmpty();
	}

	/**
	 * Both sides are copied and sorted with the same comparator that orders favourites by
	 * timestamp, then merged. For example, for SOURCE with from [A, B] and to [B, C], the result
	 * is A, B, C.
	 */
	public List<ISugesstion> getSuggestionHistory(
			ESRequestKind requestKind) {
		List<SuggestionHistoryEntry> fromSuggestionCollection = new ArrayList<SuggestionHistoryEntry>(
				fromSuggestionHistory.size());
		fromSuggestionCollection.addAll(fromSuggestionHistory.getEntries());
		List<SuggestionHistoryEntry> toSuggestionCollection = new ArrayList<SuggestionHistoryEntry>(
				toSuggestionHistory.size());
		toSuggestionCollection.addAll(toSuggestionHistory.getEntries());
		History.HistoryEntryComparator comparator = new History.HistoryEntryComparator(
				false);
		Collections.sort(fromSuggestionCollection, comparator);
		Collections.sort(toSuggestionCollection, comparator);
		// the requested side's suggestions come first, duplicates keep their first position
		Set<SuggestionHistoryEntry> resultSet = new LinkedHashSet<SuggestionHistoryEntry>();
		switch (requestKind) {
		case SOURCE:
			resultSet.addAll(fromSuggestionCollection);
			resultSet.addAll(toSuggestionCollection);
			break;
		case DESTINATION:
			resultSet.addAll(toSuggestionCollection);
			resultSet.addAll(fromSuggestionCollection);
			break;
		}
		return unpack(resultSet);
	}

	public void saveSuggestions() {
		saveHistory(suggestionStoreKey + FROM_SUGG_KEY, fromSuggestionHistory);
		saveHistory(suggestionStoreKey + TO_SUGG_KEY, toSuggestionHistory);
	}

	public void loadSuggestions() {
		loadHistory(suggestionStoreKey + FROM_SUGG_KEY, fromSuggestionHistory);
		loadHistory(suggestionStoreKey + TO_SUGG_KEY, toSuggestionHistory);
	}

	/**
	 * Loads favourites and history first, then the two suggestion histories.
	 */
	@Override
	public void load() {
		super.load();
		loadSuggestions();
	}

	@Override
	public void clear() {
		// Deletes the stored suggestion data as well as emptying it in memory, so a later load
		// cannot bring it back.
		super.clear();
		getStore().deletePersistentBigData(suggestionStoreKey + FROM_SUGG_KEY);
		getStore().deletePersistentBigData(suggestionStoreKey + TO_SUGG_KEY);
		fromSuggestionHistory.clear();
		toSuggestionHistory.clear();
	}

}
