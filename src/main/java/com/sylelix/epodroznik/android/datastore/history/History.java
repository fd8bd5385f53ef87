package com.sylelix.epodroznik.android.datastore.history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * A bounded history. Adding an entry equal to a stored one replaces it, and when the history grows
 * beyond its maximum size the entries with the oldest timestamps are dropped.
 */
public class History<T extends IHistoryEntry> implements Serializable {

	private static final long serialVersionUID = 2364619460839718331L;

	private static final int DEFAULT_MAX_SIZE = 10;

	private final ArrayList<T> entries;
	private final int maxSize;

	public History() {
		this(DEFAULT_MAX_SIZE);
	}

	public History(int maxSize) {
		this.maxSize = maxSize;
		this.entries = new ArrayList<T>();
	}

	/**
	 * @return the stored entries themselves (a Serializable list), not a copy
	 */
	public Collection<T> getEntries() {
		return entries;
	}

	public boolean contains(T entry) {
		return entries.contains(entry);
	}

	public boolean remove(T entry) {
		return entries.remove(entry);
	}

	public void add(T entry) {
		entries.remove(entry);
		entries.add(entry);
		while (entries.size() > maxSize) {
			T oldest = entries.get(0);
			for (T e : entries) {
				if (e.getTimestamp() < oldest.getTimestamp()) {
					oldest = e;
				}
			}
			entries.remove(oldest);
		}
	}

	public void addAll(Collection<? extends T> newEntries) {
		for (T entry : newEntries) {
			add(entry);
		}
	}

	public void clear() {
		entries.clear();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public int size() {
		return entries.size();
	}

	/**
	 * Orders entries by timestamp: oldest first when ascending, newest first otherwise.
	 */
	public static class HistoryEntryComparator implements Comparator<IHistoryEntry> {

		private final boolean ascending;

		public HistoryEntryComparator(boolean ascending) {
			this.ascending = ascending;
		}

		@Override
		public int compare(IHistoryEntry lhs, IHistoryEntry rhs) {
			int result = Long.compare(lhs.getTimestamp(), rhs.getTimestamp());
			return ascending ? result : -result;
		}
	}
}
