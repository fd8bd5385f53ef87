package com.sylelix.epodroznik.android.datastore;

/**
 * Told about a stored entry that could not be read back while a store loads.
 */
public interface IDataErrorListener {

	/**
	 * @param key
	 *            key of the entry that failed
	 * @param t
	 *            the failure (IOException, ClassNotFoundException, IllegalArgumentException or
	 *            StackOverflowError)
	 */
	void onKeyLoadError(String key, Throwable t);
}
