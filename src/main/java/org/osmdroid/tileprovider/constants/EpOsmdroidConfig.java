/*
 * Holds the osmdroid tile cache location and size limits as mutable statics. initialize chooses
 * them from the state of external storage, and OSMDROID_PATH stays null until it runs.
 */
package org.osmdroid.tileprovider.constants;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class EpOsmdroidConfig {
	public static File OSMDROID_PATH;	
	/**
	 * These defaults match the external-storage values that initialize sets again.
	 */
	public static long TILE_MAX_CACHE_SIZE_BYTES = 600L * 1024 * 1024;
	public static long TILE_TRIM_CACHE_SIZE_BYTES = 500L * 1024 * 1024;
	public static final boolean IS_STORAGE_AVAILABLE = true;
	
	public static void initialize(Context context) {		
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);		
		
		if (isSDPresent) {
			// Mounted external storage gets an osmdroid folder there, with a 600 MB maximum and a
			// 500 MB trim target.
			OSMDROID_PATH = new File(android.os.Environment.getExternalStorageDirectory(), "osmdroid");
			TILE_MAX_CACHE_SIZE_BYTES = 600L * 1024 * 1024;
			TILE_TRIM_CACHE_SIZE_BYTES = 500L * 1024 * 1024;
		} else {
			// Otherwise the cache goes in app-private files and is limited to 30 MB, trimmed to 20
			// MB.
			OSMDROID_PATH = new File(context.getFilesDir(), "osmdroid");
			TILE_MAX_CACHE_SIZE_BYTES = 30L * 1024 * 1024;
			TILE_TRIM_CACHE_SIZE_BYTES = 20L * 1024 * 1024;
		}
	}
}
