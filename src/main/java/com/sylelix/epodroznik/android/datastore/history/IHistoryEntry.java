package com.sylelix.epodroznik.android.datastore.history;

/**
 * An entry of a history, ordered by the time it was made.
 */
public interface IHistoryEntry {

	/**
	 * @return creation time in milliseconds since the epoch
	 */
	long getTimestamp();
}
