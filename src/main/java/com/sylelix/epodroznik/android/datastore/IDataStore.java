package com.sylelix.epodroznik.android.datastore;

import java.io.File;
import java.io.IOException;

/**
 * Key/value store. Persistent data is kept in memory and written on save, transitory data lives
 * only in memory, big data goes to private files and big private data straight into the backing
 * storage.
 */
public interface IDataStore {

	void save();

	void save(String... keys);

	void load();

	void clear();

	void putPersistentData(String key, Object value);

	Object getPersistentData(String key);

	void deletePersistentData(String key);

	void putTransitoryData(String key, Object value);

	Object getTransitoryData(String key);

	void deleteTransitoryData(String key);

	void clearWithPrefix(String prefix);

	void putPersistentBigData(String key, byte[] value) throws IOException;

	byte[] getPersistentBigData(String key) throws IOException, ClassNotFoundException;

	File getPersistentBigDataAsFile(String key);

	void deletePersistentBigData(String key);

	void putBigPrivateData(String key, byte[] data);

	byte[] getBigPrivateData(String key);

	void deleteBigPrivateData(String key);

	String[] getPersistentBigDataKeys();

	void setErrorListener(IDataErrorListener listener);
}
