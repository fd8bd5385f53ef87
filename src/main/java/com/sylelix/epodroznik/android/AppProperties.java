package com.sylelix.epodroznik.android;

import android.content.Context;
import android.content.res.AssetManager;

import com.sylelix.epodroznik.android.datamodel.HotLineInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Values come from the app.properties asset. Each load, including refresh, overwrites every field
 * it sets.
 */
public class AppProperties {
    private String[] tilesServerUrl;
    private String epWebURL;
    private String restServiceUrl;
    private HotLineInfo hotLineInfo;
    private int syncFrequency;
    private int fullSyncTick;
    private String defaultUserName;
    private int moneyBoxBackgroundSyncFreq;
    private int placesLeftShowInfoTreshold;


    public AppProperties(Context context) {
        load(context);
    }

    private void load(Context context) {
        AssetManager assetManager = context.getResources().getAssets();
        Properties properties = new Properties();

        try (InputStream is = assetManager.open("app.properties")) {
            properties.load(is);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception without the IOException
            // as cause. Construction and refresh then fail.
            throw new RuntimeException("Unable to load application properties.");
        }
        // A single-element array; the element is null when the key is absent.
        tilesServerUrl = new String[]{properties.getProperty("settings.tilesServerUrl")};
        // The web page URL and the service URL are read from the properties file.
        epWebURL = properties.getProperty("settings.epWebUrl");
        restServiceUrl = properties.getProperty("settings.restServiceUrl");

        // Always false after load.
        p24sandbox = false;

        // Integer.parseInt throws NumberFormatException for a missing or non-numeric key. This is
        // not caught here.
        syncFrequency = Integer.parseInt(properties.getProperty("synchronization.frequency"));
        fullSyncTick = Integer.parseInt(properties.getProperty("synchronization.fullTick"));
        defaultUserName = properties.getProperty("settings.defaultUserName");
        moneyBoxBackgroundSyncFreq = Integer.parseInt(properties.getProperty("synchronization.moneybox.background.freq"));
        placesLeftShowInfoTreshold = Integer.parseInt(properties.getProperty("settings.placesLeftShowInfoTreshold"));
    }

    public void refresh(Context context) {
        load(context);
    }

    public String[] getTilesServerUrl() {
        return tilesServerUrl;
    }

    /**
     * Points the map at another tiles server (tests and the start example use it for the
     * replacement server); the next load sets the value of the properties file again.
     */
    public void setTilesServerUrl(String tilesServerUrl) {
        this.tilesServerUrl = new String[]{tilesServerUrl};
    }

    public String getEpWebURL() {
        return epWebURL;
    }

    /**
     * Points the app at another web page (tests and the start example use it for the replacement
     * server, which serves the documents); the next load sets the value of the properties file again.
     */
    public void setEpWebURL(String epWebURL) {
        this.epWebURL = epWebURL;
    }

    public String getRestServiceUrl() {
        return restServiceUrl;
    }

    /**
     * Points the app at another server (tests and the start example use it for the replacement
     * server); the next load sets the value of the properties file again.
     */
    public void setRestServiceUrl(String restServiceUrl) {
        this.restServiceUrl = restServiceUrl;
    }

    public HotLineInfo getHotLineInfo() {
        return hotLineInfo;
    }

    public int getSyncFrequency() {
        return syncFrequency;
    }

    public int getFullSyncTick() {
        return fullSyncTick;
    }

    private boolean p24sandbox;

    public boolean getP24sandbox() {
        return p24sandbox;
    }

    public String getDefaultUserName() {
        return defaultUserName;
    }


    /**
     * Resolved from resources on every call, so the result follows the current resource
     * configuration; the documents lie on the web page.
     */
    public String getSellingRegulationsUrl() {
        return epWebURL + EPApplication.getApplicationInstance().getResources().getString(R.string.ticket_regulations_file);
    }

    public String getPersonalDataUsageUrl() {
        return epWebURL + EPApplication.getApplicationInstance().getResources().getString(R.string.personal_data_usage_file);
    }

    public String getReservationFeeInfoUrl() {
        return epWebURL + EPApplication.getApplicationInstance().getResources().getString(R.string.order_fee_file);
    }

    public String getAppLicenceUrl() {
        return epWebURL + EPApplication.getApplicationInstance().getResources().getString(R.string.app_licence_file);
    }

    public String getPrivacyPolicyUrl(){
        return epWebURL + EPApplication.getApplicationInstance().getResources().getString(R.string.privacy_policy_file);
    }

    public String getMoreLegalInfoUrl(){
        return epWebURL + EPApplication.getApplicationInstance().getResources().getString(R.string.legal_info_file);
    }

    public int getMoneyBoxBackgroundSyncFreq(){
        return moneyBoxBackgroundSyncFreq;
    }

    public int getPlacesLeftShowInfoTreshold(){
        return placesLeftShowInfoTreshold;
    }

    private String customDebugServerUrl() {
        return EPApplication.getSettingsStoreInstance().getDebugServerUrl();
    }
}
