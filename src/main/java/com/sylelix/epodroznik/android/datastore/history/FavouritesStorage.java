/*
 * Holds a hash set of favourite entries and a History of recent entries whose size limit is passed
 * in. Each is persisted as one serialized collection under storeKey + FAV_KEY or storeKey +
 * HIST_KEY. Adding a favourite drops it from history, and history skips entries already in
 * favourites. Most mutators save immediately; getters return copies sorted by timestamp. load
 * replaces in-memory contents only when stored data decodes.
 */
package com.sylelix.epodroznik.android.datastore.history;

import com.sylelix.epodroznik.android.datastore.IDataStore;
import com.sylelix.epodroznik.android.datastore.SerializationUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class FavouritesStorage<T extends Serializable & IHistoryEntry> {

	private static final String HIST_KEY = "HIST_KEY";
	private static final String FAV_KEY = "FAV_KEY";
	private Collection<T> favourites;
	private History<T> history;
	private String storeKey;
	private IDataStore store;
	private Comparator<IHistoryEntry> timestampComparator;

	public FavouritesStorage(int i, final IDataStore store,
			final String storeKey) {
		this.favourites = new HashSet<T>();
		history = new History<T>(i);
		this.store = store;
		this.storeKey = storeKey;
		this.timestampComparator = new History.HistoryEntryComparator(false);
	}

	public void remFromFavourties(T entry) {
		favourites.remove(entry);
		saveCollection(storeKey + FAV_KEY, favourites);
	}

	/**
	 * This saves the sorted list copy from getHistory, while save stores the History entries;
	 * loadHistory re-adds whichever collection was stored.
	 */
	public void remHistory(T entry) {
		history.getEntries().remove(entry);
		saveCollection(storeKey + HIST_KEY, getHistory());
	}

	/**
	 * The removal from history is not written here; the stored history still holds the entry until
	 * history is next saved.
	 */
	public void addToFavourties(T entry) {
		if (history.contains(entry)) {
			history.remove(entry);
		}
		favourites.add(entry);
		saveCollection(storeKey + FAV_KEY, favourites);

	}

	public boolean favouritesContains(T entry) {
		return favourites.contains(entry);
	}

	/**
	 * An entry already in favourites is neither added nor saved, which keeps it out of history.
	 */
	public void addToHistory(T entry) {
		if (!favourites.contains(entry)) {
			history.add(entry);
			saveCollection(storeKey + HIST_KEY, getHistory());
		}

	}

	public Collection<T> getFavourites() {
		List<T> favouritesList = new ArrayList<T>(favourites);
		Collections.sort(favouritesList, timestampComparator);
		return favouritesList;
	}

	public Collection<T> getHistory() {
		List<T> historyList = new ArrayList<T>(history.getEntries());
		Collections.sort(historyList, timestampComparator);
		return historyList;
	}

	public IDataStore getStore() {
		return store;
	}

	protected void saveHistory(String key, History<?> history2) {
		saveCollection(key, history2.getEntries());
	}

	/**
	 * The collections passed in are HashSet, ArrayList or History entries cast to Serializable.
	 * Write failures are only printed, so callers cannot tell that the data was not stored.
	 */
	protected void saveCollection(String key, Collection<?> entries) {
		try {
			getStore().putPersistentBigData(key,
					SerializationUtil.toBytesArray((Serializable) entries));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected <H extends Serializable & IHistoryEntry> void loadHistory(
			String key, History<H> history2) {
		Collection<H> loadedHistory = getCollection(key);
		if (loadedHistory != null) {
			history2.clear();
			history2.addAll(loadedHistory);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected <H extends IHistoryEntry & Serializable> void loadCollection(
			String key, Collection<H> history2) {
		Collection<H> loadedHistory = getCollection(key);
		if (loadedHistory != null) {
			history2.clear();
			history2.addAll(loadedHistory);
		}
	}

	/**
	 * Returns null for a missing key, unreadable bytes or an unknown class; both load methods then
	 * keep their current contents.
	 */
	@SuppressWarnings("unchecked")
	protected <H extends Serializable & IHistoryEntry> Collection<H> getCollection(
			String key) {
		try {
			byte[] data = getStore().getPersistentBigData(key);
			if (data == null) {
				return null;
			}
			return (Collection<H>) SerializationUtil.fromBytesArray(data);
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}

	}

	public void save() {
		saveCollection(storeKey + FAV_KEY, favourites);
		saveHistory(storeKey + HIST_KEY, history);
	}

	/**
	 * Favourites and history load independently, so one unreadable key does not stop the other
	 * from loading.
	 */
	public void load() {
		loadCollection(storeKey + FAV_KEY, favourites);
		loadHistory(storeKey + HIST_KEY, history);
	}

	public void clear() {
		getStore().deletePersistentBigData(storeKey + FAV_KEY);
		getStore().deletePersistentBigData(storeKey + HIST_KEY);
		favourites.clear();
		history.clear();
	}

}
