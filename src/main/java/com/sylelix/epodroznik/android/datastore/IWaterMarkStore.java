package com.sylelix.epodroznik.android.datastore;

import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.datamodel.Watermark;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Watermark passwords and watermark data of the tickets.
 */
public interface IWaterMarkStore {

	List<Watermark> getWatermarkPasswords();

	Watermark getWatermarkPassword(long ticketId);

	void putWatermarkPassword(Watermark watermarkPasswordData);

	void removeWatermarkPassword(long ticketId);

	void saveWatermarkPasswords();

	void putTicketWatermarkData(long ticketId, byte[] data) throws IOException;

	byte[] getTicketWatermarkData(long ticketId) throws IOException, ClassNotFoundException;

	File getTicketWatermarkDataAsFile(long ticketId);

	void deleteWatermarkData(long ticketId);

	/**
	 * Credentials of the logged-in user, read straight from the application data store.
	 */
	UserInfo getUserInfo() throws IOException, ClassNotFoundException;

	void load();

	void clear();
}
