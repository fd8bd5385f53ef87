/*
 * Holds two in-memory key-value maps: persistent values, which must be Serializable and are stored
 * as strings produced by SerializationUtil in a private SharedPreferences file, and transitory
 * values that live only in memory. Putting or reading persistent data touches only the map, so
 * callers run load() to fill it from the file and save() or save(keys) to write it back. Byte
 * arrays have two other homes: app-private files named by key, and Base64 strings in the same
 * preferences file.
 */
package com.sylelix.epodroznik.android.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import outer.ALog;

public class PrefStoreDataStore implements IDataStore {

	public static final String PREFS_NAME = "EP_ANDROID_DATA_STORE";

	private SharedPreferences persistenceMechanizm;
	private Map<String, Serializable> persistentStore;
	private Map<String, Object> transitoryStore;
	/**
	 * Created once and reused by every method, so an edit staged by one call is written by the
	 * next commit from any other.
	 */
	private SharedPreferences.Editor prefEditor;
	private IDataErrorListener listener;
	private Context context;

	private static final String TAG = "PrefStoreDataStore";

	public PrefStoreDataStore(Context context) {
		this(PREFS_NAME, context);
	}

	public PrefStoreDataStore(String name, Context context) {
		persistenceMechanizm = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		prefEditor = persistenceMechanizm.edit();
		persistentStore = new ConcurrentHashMap<String, Serializable>();
		transitoryStore = new ConcurrentHashMap<String, Object>();
		this.context = context;
	}

	@Override
	public void save() {
		synchronized (persistentStore) {
			// Serializes every key in one pass and commits once at the end; a key whose
			// serialization throws IOException is printed and skipped while the others are still
			// written.
			Iterator<String> keys = persistentStore.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					prefEditor.putString(key, SerializationUtil.toString(persistentStore.get(key)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			prefEditor.commit();
		}
	}
	
	/**
	 * Writes and commits a single key; a key absent from the map (never put, or deleted) leaves
	 * the file untouched.
	 */
	private void save(String key){
		synchronized (persistentStore) {
			Serializable ser = persistentStore.get(key);
			if(ser == null)
				return;
			try {
				prefEditor.putString(key, SerializationUtil.toString(ser));
				prefEditor.commit();
			} catch (IOException e) {
				ALog.e(TAG, e, "Serialization error key: "+key);
			}
		}
	}

	@Override
	public void save(String ...keys) {
		for (String key : keys) {
			save(key);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void load() {
		synchronized (persistentStore) {
			// Every entry in the file, including strings written by putBigPrivateData, is handed
			// to fromString; IOException, ClassNotFoundException and IllegalArgumentException are
			// logged and reported to the listener, and loading moves on to the next key.
			Map<String, ?> localStore = persistenceMechanizm.getAll();
			Iterator<?> entrySet = localStore.entrySet().iterator();
			while (entrySet.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) entrySet
						.next();
				Serializable serialized = null;
				try {
					serialized = SerializationUtil.fromString(entry.getValue());
					persistentStore.put(entry.getKey(), serialized);
				} catch (IOException e) {
					ALog.e(TAG, e, "Deserialization error key: "
							+ entry.getKey());
					if (listener != null)
						listener.onKeyLoadError(entry.getKey(), e);
				} catch (ClassNotFoundException e) {
					ALog.e(TAG, e, "Deserialization error key: "
							+ entry.getKey());
					if (listener != null)
						listener.onKeyLoadError(entry.getKey(), e);
				} catch (IllegalArgumentException e) {
					ALog.e(TAG, e, "Deserialization error key: "
							+ entry.getKey());
					if (listener != null)
						listener.onKeyLoadError(entry.getKey(), e);
				} catch (StackOverflowError e) {
					// A StackOverflowError stops the whole load: after logging and notifying the
					// listener with the original error, it throws a new error that keeps the
					// original stack trace and adds the key and value length.
					ALog.e(TAG, e, "Deserialization error key: "
							+ entry.getKey());
					StackOverflowError newerror = new StackOverflowError("Throwed while store loading, key:"+ entry.getKey()+", with value lenght:"+entry.getValue().length());
					newerror.setStackTrace(e.getStackTrace());
					if (listener != null)
						listener.onKeyLoadError(entry.getKey(), e);
					throw newerror;
				}

			}
		}
	}

	@Override
	public void clear() {
		// Empties both maps and every key in the preferences file, including Base64 data from
		// putBigPrivateData; files from putPersistentBigData are left in place.
		transitoryStore.clear();
		synchronized (persistentStore) {
			persistentStore.clear();
		}
		prefEditor.clear();
		prefEditor.commit();
	}

	@Override
	public void putPersistentData(String key, Object value) {
		// The value stays in memory only until a save call writes it.
		if (!(value instanceof Serializable))
			throw new RuntimeException("Persistent data must be serializable");
		synchronized (persistentStore) {
			persistentStore.put(key, (Serializable) value);
		}
	}

	@Override
	public Object getPersistentData(String key) {
		synchronized (persistentStore) {
			return persistentStore.get(key);
		}
	}

	@Override
	public void deletePersistentData(String key) {
		synchronized (persistentStore) {
			persistentStore.remove(key);
			// Unlike put, deleting also removes the key from the file at once.
			prefEditor.remove(key);
			prefEditor.commit();
		}
	}

	@Override
	public void putTransitoryData(String key, Object value) {
		synchronized (transitoryStore) {
			transitoryStore.put(key, value);
		}
	}

	@Override
	public Object getTransitoryData(String key) {
		return transitoryStore.get(key);
	}

	@Override
	public void deleteTransitoryData(String key) {
		transitoryStore.remove(key);
	}

	@Override
	public void clearWithPrefix(String prefix) {
		synchronized (persistentStore) {
			// The ConcurrentHashMap iterator tolerates removal during the loop; only keys
			// currently in memory are checked, so matching keys present only in the file are not
			// removed.
			Iterator<String> keys = persistentStore.keySet().iterator();
			String key;
			while (keys.hasNext()) {
				key = keys.next();
				if (key.startsWith(prefix)) {
					prefEditor.remove(key);
					persistentStore.remove(key);
				}
			}
			prefEditor.commit();
		}
	}

	@Override
	public void putPersistentBigData(String key, byte[] value)
			throws IOException {
		// A null value deletes the file for this key instead of writing an empty one.
		if (value == null) {
			deletePersistentBigData(key);
			return;
		}
		FileOutputStream ous = context.openFileOutput(key, Context.MODE_PRIVATE);
		ous.write(value);
		ous.close();
	}

	@Override
	public byte[] getPersistentBigData(String key) throws IOException,
			ClassNotFoundException {
		FileInputStream ois = null; 
		try {
			ois = context.openFileInput(key);
		} catch (FileNotFoundException e1) {
			return null;
		}
		int available = ois.available();
		byte[] data = new byte[available];
		ois.read(data);
		ois.close();
		return data;
	}
	

	@Override
	public File getPersistentBigDataAsFile(String key) {
		return context.getFileStreamPath(key);
		
	}
	

	@Override
	public void deletePersistentBigData(String key) {	
		context.deleteFile(key);
	}


	@Override
	public void putBigPrivateData(String key, byte[] data) {
		// stored as Base64 text so that getBigPrivateData reads back the same bytes
		prefEditor.putString(key, data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP));
		prefEditor.commit();
	}

	@Override
	public byte[] getBigPrivateData(String key) {
		// The contains check turns a missing key into null; putBigPrivateData with null data
		// removes the key, since SharedPreferences treats a null string as a removal.
		if(persistenceMechanizm.contains(key)){
			return Base64.decode(persistenceMechanizm.getString(key, null), Base64.NO_WRAP);
		}
		return null;
	}

	@Override
	public void deleteBigPrivateData(String key) {
		prefEditor.remove(key);
		prefEditor.commit();
	}
	
	@Override
	public String[] getPersistentBigDataKeys() {
		// fileList returns every file in the app's private files directory, so it may include
		// files not written by this class.
		return context.fileList();
	}

	@Override
	public void setErrorListener(IDataErrorListener listener) {
		this.listener = listener;
	}

}
