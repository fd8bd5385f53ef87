/*
 * Keeps two kinds of watermark data in an IDataStore: raw byte blobs stored per ticket, and one
 * shared list of Watermark password entries. It also reads the signed-in user's info from shared
 * preferences. Blob keys are TICKET_WATERMARK_DATA + "_" + ticketId. The password list lives under
 * a single persistent-data key and is created lazily by getWatermarkPasswords, which every list
 * operation goes through. put and remove change the list under a lock on the list itself but do
 * not persist it, so saveWatermarkPasswords must be called afterwards.
 */
package com.sylelix.epodroznik.android.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.datamodel.Watermark;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WatermarkStore implements IWaterMarkStore {
    private static final String TICKET_WATERMARK_PASS = "TICKET_WATERMARK_PASS";
    private static final String TICKET_WATERMARK_DATA = "TICKET_WATERMARK_DATA";
    private IDataStore dataStore;
    private SharedPreferences persistenceMechanizm;

    public WatermarkStore(Context context, IDataStore store) {
        this.dataStore = store;
        persistenceMechanizm = context.getSharedPreferences("EP_ANDROID_DATA_STORE", Context.MODE_PRIVATE);
    }

    /**
     * The blob key is the prefix plus "_" plus the id, for example "TICKET_WATERMARK_DATA_42";
     * clear relies on this prefix to find every blob.
     */
    public void putTicketWatermarkData(long ticketId, byte[] data) throws IOException {
        dataStore.putPersistentBigData(TICKET_WATERMARK_DATA + "_" + ticketId, data);
    }

    public byte[] getTicketWatermarkData(long ticketId) throws IOException, ClassNotFoundException {
        return dataStore.getPersistentBigData(TICKET_WATERMARK_DATA + "_" + ticketId);
    }

    public void deleteWatermarkData(long ticketId) {
        dataStore.deletePersistentBigData(TICKET_WATERMARK_DATA + "_" + ticketId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Watermark> getWatermarkPasswords() {
        // When nothing is stored yet, an empty list is registered before saving.
        // saveWatermarkPasswords calls back into this method to get its lock, so it must find this
        // same list.
        List<Watermark> watermarkPasswordDatas = (List<Watermark>) dataStore.getPersistentData(TICKET_WATERMARK_PASS);
        if (watermarkPasswordDatas == null) {
            watermarkPasswordDatas = new ArrayList<Watermark>();
            dataStore.putPersistentData(TICKET_WATERMARK_PASS, watermarkPasswordDatas);
            saveWatermarkPasswords();
        }
        return watermarkPasswordDatas;
    }

    public void saveWatermarkPasswords() {
        // Locking on the list keeps put and remove from changing it while the store serializes it.
        synchronized (getWatermarkPasswords()) {
            dataStore.save(TICKET_WATERMARK_PASS);
        }

    }

    @Override
    public Watermark getWatermarkPassword(long ticketId) {
        // Scans the list in order and returns the first entry with a matching ticket id, or null
        // when none matches.
        List<Watermark> watermarkPasswordDatas = getWatermarkPasswords();
        synchronized (watermarkPasswordDatas) {
            for (Watermark data : watermarkPasswordDatas) {
                if (data.getTicketId() == ticketId) {
                    return data;
                }
            }
            return null;
        }
    }

    @Override
    public void load() {
        dataStore.load();

    }

    @Override
    public void clear() {
        // Clearing the data store is separate from deleting blobs, so every big-data key starting
        // with the blob prefix is also removed here.
        dataStore.clear();
        String[] persistentDataKeys = dataStore.getPersistentBigDataKeys();
        for (String persistentDataKey : persistentDataKeys) {
            if (persistentDataKey.startsWith(TICKET_WATERMARK_DATA)) {
                dataStore.deletePersistentBigData(persistentDataKey);
            }
        }
    }

    @Override
    public void putWatermarkPassword(Watermark watermarkPasswordData) {
        List<Watermark> watermarkPasswordDatas = getWatermarkPasswords();
        synchronized (watermarkPasswordDatas) {
            // Replaces any older entry for the same ticket, so the list keeps at most one entry
            // per id if that held before. The break is required because removing inside a for-each
            // loop and then continuing would throw ConcurrentModificationException.
            for (Watermark passData : watermarkPasswordDatas) {
                if (watermarkPasswordData.getTicketId() == passData.getTicketId()) {
                    watermarkPasswordDatas.remove(passData);
                    break;
                }
            }
            watermarkPasswordDatas.add(watermarkPasswordData);
        }
    }

    public UserInfo getUserInfo() throws IOException, ClassNotFoundException {
        // The user is stored as a serialized string under USER_STORE_KEY; decoding failures
        // surface as the declared IOException or ClassNotFoundException.
        String string = persistenceMechanizm.getString("USER_STORE_KEY", null);
        User user = (User) SerializationUtil.fromString(string);
        return user.getUserInfo();
    }

    @Override
    public void removeWatermarkPassword(long ticketId) {
        List<Watermark> watermarkPasswordDatas = getWatermarkPasswords();
        synchronized (watermarkPasswordDatas) {
            for (Watermark passData : watermarkPasswordDatas) {
                if (ticketId == passData.getTicketId()) {
                    watermarkPasswordDatas.remove(passData);
                    break;
                }
            }
        }
    }

    /**
     * Gives a file view of the same blob that getTicketWatermarkData returns as bytes.
     */
    public File getTicketWatermarkDataAsFile(long ticketId) {
        return dataStore.getPersistentBigDataAsFile(TICKET_WATERMARK_DATA + "_" + ticketId);
    }

}
