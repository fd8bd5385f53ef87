package com.sylelix.epodroznik.android.datastore;

import com.sylelix.epodroznik.android.datamodel.ESearchTypeScope;
import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotifiactionSettings;

/**
 * User settings of the application.
 */
public interface ISettingsStore {

	void setScope(ESearchTypeScope type, Scope scope);

	Scope getScope(ESearchTypeScope type);

	void setNotyficationSettings(ENotificationType type, NotifiactionSettings settings);

	NotifiactionSettings getNotyficationSettings(ENotificationType type);

	void setTransferSavingEnabed(boolean enabled);

	boolean isTransferSavingEnabed();

	void setNotyfiactionEnabled(boolean enabled);

	boolean isNotyficationEnabled();

	void setGPSEnabled(boolean enabled);

	boolean isGPSEnabled();

	void setLocalizatonCode(String code);

	String getLocalizationCode();

	void save();

	void clear();

	boolean getHelpTipWasShowed();

	void setHelpTipWasShowed(boolean showed);

	void setDebugServerUrl(String urlServer);

	String getDebugServerUrl();
}
