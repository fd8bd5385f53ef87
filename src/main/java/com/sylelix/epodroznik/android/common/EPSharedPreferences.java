/*
 * Static access to one private SharedPreferences file holding the login, the password, the
 * first-run flag and several one-off display, consent and account-transfer flags. The file is
 * opened once in a static initializer through the application instance, so that instance must be
 * available before any method here is first called. Every getter supplies its own default for a
 * missing key. Every setter opens an editor, writes one value and commits it synchronously, so
 * each call stands alone and nothing is batched.
 */
package com.sylelix.epodroznik.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sylelix.epodroznik.android.EPApplication;

public class EPSharedPreferences {

	/**
	 * File name passed to getSharedPreferences; changing it starts from an empty store where every
	 * getter returns its default.
	 */
	private static final String PREF_NAME = "pl.e-podroznik.store";

	private static final String KEY_FIRST_RUN = "epodroznik.firstRun";

	private static final String KEY_LOGIN = "epodroznik.login";
	private static final String KEY_PASSWORD = "epodroznik.password";
	private static final String KEY_AUTOLOGIN = "epodroznik.autologin";
	private static final String KEY_SHOW_ONLY_FOR_NONDIAGRAM_INFO = "epodroznik.showOnlyForNonDiagramInfo";
	private static final String KEY_RODO_ACCEPTANCE = "epodroznik.rodoAcceptance";
	private static final String KEY_CM_TOKEN_SENT_TO_SERVER = "epodroznik.cmTokenSentToServer";

    private static final String SHOULD_CHECK_REFERER = "epodroznik.loginWithCredentialsFromKDApp";
    /**
     * Shares its name with the shouldLogInTransferredAccount methods; the setter's parameter
     * shadows it, which is why the setter reaches it through the class name.
     */
    private static final String shouldLogInTransferredAccount = "epodroznik.loginTransferredAccount";

	/**
	 * The stored key text is what ties saved values to this flag; editing it leaves earlier values
	 * unread and the getter falls back to true.
	 */
	private static final String SHOULD_SHOW_CHANGE_TO_KOLEJEBILETY_INFO =  "eopodroznik.shouldShowChangeToKolejeBiletyInfo";

	/**
	 * Resolved once when the class is first loaded and shared by every method.
	 */
	private static SharedPreferences privatePreferences = EPApplication.getApplicationInstance().getApplicationContext()
			.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

	public static boolean isFirstRun() {	
		// Defaults to true, so a store with nothing saved reports a first run until
		// setFirstRun(false) is committed.
		return privatePreferences.getBoolean(KEY_FIRST_RUN, true);
	}
	
	public static String getLogin() {
		// Null when no login has been saved yet; getPassword behaves the same way.
		return privatePreferences.getString(KEY_LOGIN, null);
	}
	
	public static boolean isAutoLoginOn() {
		return privatePreferences.getBoolean(KEY_AUTOLOGIN, false);
	}
	
	public static String getPassword() {
		return privatePreferences.getString(KEY_PASSWORD, null);
	}
	public static void setPassword(String password) {
		SharedPreferences.Editor editor = privatePreferences.edit();
		editor.putString(KEY_PASSWORD, password);
		// commit writes to storage before returning; its success flag is discarded here, as in
		// every setter below.
		editor.commit();
	}


	public static boolean getShowOnlyForNonDiagramVeryfiactionInfo() {
		// A missing key reads as true, as do the referer check and the change-info flag; the other
		// boolean flags default to false.
		return privatePreferences.getBoolean(KEY_SHOW_ONLY_FOR_NONDIAGRAM_INFO, true);
	} 
	
	public static boolean isRODOAccepted() {
		return privatePreferences.getBoolean(KEY_RODO_ACCEPTANCE, false);
	}

	public static boolean getCMTokenSentToServer() {
		return privatePreferences.getBoolean(KEY_CM_TOKEN_SENT_TO_SERVER, false);
	}

	public static boolean shouldShowChangeToKolejeBiletyInfo() {
		return privatePreferences.getBoolean(SHOULD_SHOW_CHANGE_TO_KOLEJEBILETY_INFO, true);
	}
	
	public static void setLogin(String login) {
		SharedPreferences.Editor editor = privatePreferences.edit();
		editor.putString(KEY_LOGIN, login);
		editor.commit();
	}
	
	public static void setFirstRun(boolean isFirstRun) {
		Log.d(EPSharedPreferences.class.getSimpleName(), "setFirstRun: " + isFirstRun);
		SharedPreferences.Editor editor = privatePreferences.edit();
		editor.putBoolean(KEY_FIRST_RUN, isFirstRun);
		editor.commit();
	}

	public static void setAutoLogin(boolean value) {
		SharedPreferences.Editor editor = privatePreferences.edit();
		editor.putBoolean(KEY_AUTOLOGIN, value);
		editor.commit();
	}

	public static void setShowOnlyForNonDiagramVeryfiactionInfo(boolean value) {
		SharedPreferences.Editor editor = privatePreferences.edit();
		editor.putBoolean(KEY_SHOW_ONLY_FOR_NONDIAGRAM_INFO, value);
		editor.commit();
	}

	public static void setRODOAccepted(boolean value) {
		SharedPreferences.Editor editor = privatePreferences.edit();
		editor.putBoolean(KEY_RODO_ACCEPTANCE, value);
		editor.commit();
	}

	public static void setCMTokenSentToServer(boolean value) {
			SharedPreferences.Editor editor = privatePreferences.edit();
			editor.putBoolean(KEY_CM_TOKEN_SENT_TO_SERVER, value);
			editor.commit();
	}

	public static void setShouldShowChangeToKolejebiletyInfo(boolean shouldShowChangeToKolejBiletyInfo) {
			SharedPreferences.Editor editor = privatePreferences.edit();
			editor.putBoolean(SHOULD_SHOW_CHANGE_TO_KOLEJEBILETY_INFO, shouldShowChangeToKolejBiletyInfo);
			editor.commit();
	}

    public static boolean shouldCheckReferer() {
        return privatePreferences.getBoolean(SHOULD_CHECK_REFERER, true);
    }

    public static void setShouldCheckReferer(boolean shouldCheckReferer) {
        SharedPreferences.Editor editor = privatePreferences.edit();
        editor.putBoolean(SHOULD_CHECK_REFERER, shouldCheckReferer);
        editor.commit();
    }

	public static boolean shouldLogInTransferredAccount() {
		return privatePreferences.getBoolean(shouldLogInTransferredAccount, false);
	}

	public static void setShouldLogInTransferredAccount(boolean shouldLogInTransferredAccount) {
		SharedPreferences.Editor editor = privatePreferences.edit();
		editor.putBoolean(EPSharedPreferences.shouldLogInTransferredAccount, shouldLogInTransferredAccount);
		editor.commit();
	}

}
