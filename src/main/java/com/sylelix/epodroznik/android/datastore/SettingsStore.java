/*
 * Stores user settings in the app's default SharedPreferences. Search scopes and notification
 * settings are kept per enum constant as serialized strings under a fixed prefix plus the
 * constant's name, and each is cached in an EnumMap after its first read or write; the remaining
 * flags and strings are read straight from preferences with built-in defaults. Every setter
 * commits immediately through one shared editor, and two static methods read and write the
 * language code for callers that hold only a Context.
 */
package com.sylelix.epodroznik.android.datastore;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sylelix.epodroznik.android.BuildConfig;
import com.sylelix.epodroznik.android.datamodel.ESearchTypeScope;
import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotifiactionSettings;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class SettingsStore implements ISettingsStore {

	private static final String PREFS_TRANSFER_SAVING_ENABLED = "PREFS_TRANSFER_SAVING_ENABLED";
	private static final String PREFS_NOTIFICATION_ENABLED = "PREFS_NOTIFICATION_ENABLED";
	private static final String PREFS_GPS_ENABLED = "PREFS_GPS_ENABLED";
	private static final String PREFS_NOTIFICATION_MAP = "PREFS_NOTIFICATION_MAP";
	private static final String PREFS_SCOPE_MAP = "PREFS_SCOPE_MAP";
	private static final String PREFS_LOCALIZATION_CODE = "PREFS_LANGUAGE";

	private static final String PREFS_HELP_TIP_WAS_SHOWED = "PREFS_HELP_TIP_WAS_SHOWED";
	private static final String PREFS_DEBUG_SERVER_URL = "PREFS_DEBUG_SERVER_URL";
	
	private SharedPreferences persistenceMechanizm;
	private Map<ENotificationType, NotifiactionSettings> notificatonSettingsMap;
	private Map<ESearchTypeScope, Scope> scopeMap;
	private SharedPreferences.Editor prefEditor;

	public SettingsStore(Application application) {
		persistenceMechanizm = PreferenceManager.getDefaultSharedPreferences(application.getBaseContext());
		prefEditor = persistenceMechanizm.edit();
		notificatonSettingsMap = new EnumMap<ENotificationType, NotifiactionSettings>(ENotificationType.class);
		scopeMap = new EnumMap<ESearchTypeScope, Scope>(ESearchTypeScope.class);
	}

	@Override
	public void setScope(ESearchTypeScope type, Scope scope) {
		// The cache is updated before serialization, so if toString throws IOException the new
		// scope is still returned from memory while the file keeps the old value; the commit runs
		// either way.
		scopeMap.put(type, scope);
		try {
			prefEditor.putString(PREFS_SCOPE_MAP + type.name(), SerializationUtil.toString(scope));
		} catch (IOException e) {
			e.printStackTrace();
		}
		prefEditor.commit();
	}

	@Override
	public Scope getScope(ESearchTypeScope type) {
		// containsKey rather than a null check: a failed load is cached as null, so later calls
		// return null without reading the file again until setScope or clear.
		if (scopeMap.containsKey(type))
			return scopeMap.get(type);
		Scope ns;
		try {
			ns = (Scope) SerializationUtil.fromString(persistenceMechanizm.getString(PREFS_SCOPE_MAP + type.name(), ""));
		} catch (Exception e) {
			scopeMap.put(type, null);
			return null;
		} catch (Throwable e) {
			scopeMap.put(type, null);
			throw e;
		}
		scopeMap.put(type, ns);
		return ns;
	}

	@Override
	public void setNotyficationSettings(ENotificationType type,
			NotifiactionSettings settings) {
		notificatonSettingsMap.put(type, settings);
		try {
			prefEditor.putString(PREFS_NOTIFICATION_MAP+type.name(), SerializationUtil.toString(settings));
		} catch (IOException e) {
			e.printStackTrace();
		}
		prefEditor.commit();
	}

	@Override
	public NotifiactionSettings getNotyficationSettings(ENotificationType type) {
		// Same caching as getScope: a stored null means an earlier load failed and is not retried.
		if (notificatonSettingsMap.containsKey(type))
			return notificatonSettingsMap.get(type);
		NotifiactionSettings ns;
		try {
			ns = (NotifiactionSettings) SerializationUtil.fromString(persistenceMechanizm.getString(PREFS_NOTIFICATION_MAP+ type.name(), ""));
		} catch (Exception e) {
			notificatonSettingsMap.put(type, null);
			return null;
		} catch (Throwable e) {
			notificatonSettingsMap.put(type, null);
			throw e;
		}
		notificatonSettingsMap.put(type, ns);
		return ns;
	}

	@Override
	public void setTransferSavingEnabed(boolean enabled) {
		prefEditor.putBoolean(PREFS_TRANSFER_SAVING_ENABLED, enabled);
		prefEditor.commit();
	}

	@Override
	public boolean isTransferSavingEnabed() {
		// Defaults to false until set; notifications below default to true and GPS to false.
		return persistenceMechanizm.getBoolean(PREFS_TRANSFER_SAVING_ENABLED, false);
	}

	@Override
	public void setNotyfiactionEnabled(boolean enabled) {
		prefEditor.putBoolean(PREFS_NOTIFICATION_ENABLED, enabled);
		prefEditor.commit();
	}

	@Override
	public boolean isNotyficationEnabled() {
		return persistenceMechanizm.getBoolean(PREFS_NOTIFICATION_ENABLED, true);
	}

	@Override
	public void setGPSEnabled(boolean enabled) {
		prefEditor.putBoolean(PREFS_GPS_ENABLED, enabled);
		prefEditor.commit();		
	}

	@Override
	public boolean isGPSEnabled() {
		return persistenceMechanizm.getBoolean(PREFS_GPS_ENABLED, false);
	}

	@Override
	public void setLocalizatonCode(String code) {
		prefEditor.putString(PREFS_LOCALIZATION_CODE, code);
		prefEditor.commit();
	}
	
	
	/**
	 * Opens its own editor on the same default preferences and key as the instance methods, so
	 * either path sees the other's value.
	 */
	public static void setLocalizatonCode(Context context, String code) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREFS_LOCALIZATION_CODE, code).commit();
	}

	@Override
	public String getLocalizationCode() {
		// Falls back to the build's default language code when no code has been stored.
		return persistenceMechanizm.getString(PREFS_LOCALIZATION_CODE,
				BuildConfig.DEFAULT_LANQUAGE_CODE);
	}
	
	public static String getLocalizationCode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_LOCALIZATION_CODE,
				BuildConfig.DEFAULT_LANQUAGE_CODE);
	}

	@Override
	public void save() {
		// Each setter already commits, so this only flushes edits still pending in the shared
		// editor.
		prefEditor.commit();
	}

	@Override
	public void clear() {
		// Removes every key in the default preferences file, not only those defined here, and
		// empties both caches so the next get reads from the file again.
		prefEditor.clear();
		prefEditor.commit();
		notificatonSettingsMap.clear();
		scopeMap.clear();
	}

	@Override
	public boolean getHelpTipWasShowed() {
		return persistenceMechanizm.getBoolean(PREFS_HELP_TIP_WAS_SHOWED, false);
	}

	@Override
	public void setHelpTipWasShowed(boolean showed) {
		prefEditor.putBoolean(PREFS_HELP_TIP_WAS_SHOWED, showed);
		prefEditor.commit();
	}

	
	@Override
	public void setDebugServerUrl(String urlServer) {
		prefEditor.putString(PREFS_DEBUG_SERVER_URL, urlServer);
		prefEditor.commit();
	}

	@Override
	public String getDebugServerUrl() {
		// Returns null when no debug server URL has been stored.
		return persistenceMechanizm.getString(PREFS_DEBUG_SERVER_URL, null);
	}
}
