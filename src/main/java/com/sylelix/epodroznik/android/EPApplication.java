package com.sylelix.epodroznik.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datastore.EPDataStore;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.datastore.ISettingsStore;
import com.sylelix.epodroznik.android.datastore.ISyncErrorDataStore;
import com.sylelix.epodroznik.android.datastore.IWaterMarkStore;
import com.sylelix.epodroznik.android.datastore.PrefStoreDataStore;
import com.sylelix.epodroznik.android.datastore.SettingsStore;
import com.sylelix.epodroznik.android.datastore.SyncErrorDataStore;
import com.sylelix.epodroznik.android.datastore.WatermarkStore;
import com.sylelix.epodroznik.android.datastore.history.HistoryStorage;
import com.sylelix.epodroznik.android.notyfications.NotificationCenter;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.Locale;

import outer.ALog;

/**
 * The application object. It owns the stores and the notification center, all reached through
 * static getters, and keeps the logged-in user (stored, so a restart keeps the login).
 */
public class EPApplication extends Application {

    private static final String TAG = "EPApplication";

    private static final String SYNC_ERRORS_PREFS_NAME = "EP_ANDROID_SYNC_ERRORS_STORE";
    private static final String WATERMARKS_PREFS_NAME = "EP_ANDROID_WATERMARKS_STORE";

    private static EPApplication applicationInstance;
    private static ISettingsStore settingsStore;
    private static EPDataStore dataStore;
    private static SyncErrorDataStore syncErrorsStore;
    private static WatermarkStore watermarksStore;
    private static NotificationCenter notificationCenter;
    private static volatile boolean appVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: EPSharedPreferences and the stores reach the application through it.
        applicationInstance = this;
        DI.INSTANCE.init(this);
        settingsStore = new SettingsStore(this);
        // The application's own texts (notification channels, validation messages) in the chosen language too.
        LocaleManager.setLocale(this);
        // A new application (a new process, or each Robolectric test) loads the stores anew.
        dataStore = null;
        initStores(this);
        // Reads the settings store in its constructor.
        notificationCenter = new NotificationCenter(this);
        notificationCenter.registerNotificationChannels();
    }

    /**
     * Builds and loads the data store, the sync errors store and the watermark store, unless built.
     */
    private static synchronized void initStores(Context context) {
        if (dataStore != null) {
            return;
        }
        PrefStoreDataStore prefStore = new PrefStoreDataStore(context);
        prefStore.load();
        HistoryStorage historyStorage = new HistoryStorage(prefStore);
        historyStorage.load();
        dataStore = new EPDataStore(prefStore, historyStorage);

        syncErrorsStore = new SyncErrorDataStore(new PrefStoreDataStore(SYNC_ERRORS_PREFS_NAME, context));
        syncErrorsStore.load();

        watermarksStore = new WatermarkStore(context, new PrefStoreDataStore(WATERMARKS_PREFS_NAME, context));
        watermarksStore.load();
    }

    public static EPApplication getApplicationInstance() {
        return applicationInstance;
    }

    public static IEPDataStore getDataStore() {
        return dataStore;
    }

    /**
     * Like getDataStore(), but builds the stores from the context when they do not exist yet.
     */
    public static IEPDataStore getDataStore(Context context) {
        initStores(context.getApplicationContext());
        return dataStore;
    }

    public static IWaterMarkStore getWatermarksStore() {
        return watermarksStore;
    }

    public static ISyncErrorDataStore getSyncErrorsStore() {
        return syncErrorsStore;
    }

    public static ISettingsStore getSettingsStoreInstance() {
        return settingsStore;
    }

    public static NotificationCenter getNotificatonCenter() {
        return notificationCenter;
    }

    public static boolean isUserLoggedIn() {
        return dataStore != null && dataStore.isUserLogged();
    }

    /**
     * @return true when the logged-in user is not the shared default account
     */
    public static boolean isRegisteredUser() {
        return UserProfileManager.isRegisteredUser();
    }

    /**
     * Stores the user as the logged-in one.
     */
    public static void loginUser(User user) {
        dataStore.setUser(user);
    }

    /**
     * Removes the user and the data of the account, and turns off the periodic synchronization.
     *
     * @param logoutFromServer
     *        also end the user's session at the server (in the background)
     * @param restartApplication
     *        start over at BootActivity in a new task, closing every screen
     */
    public static void logout(boolean logoutFromServer, boolean restartApplication) {
        User user = dataStore.getUser();
        if (logoutFromServer && user != null) {
            final PWSUserInfo userInfo = DataModelConverter.convertUserInfo(user.getUserInfo());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebServiceHelper.getWebService().logout(userInfo);
                    } catch (Exception e) {
                        ALog.e(TAG, e, "Server logout failed");
                    }
                }
            }, "Logout").start();
        }
        dataStore.clearUserData();
        SyncUtils.turnOFFPeriodicSync(applicationInstance);
        if (restartApplication) {
            Intent intent = new Intent(applicationInstance, BootActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            applicationInstance.startActivity(intent);
        }
    }

    public static void setAppVisible(boolean visible) {
        appVisible = visible;
    }

    /**
     * @return true while a screen of the app is in the foreground
     */
    public static boolean isAppVisible() {
        return appVisible;
    }

    /**
     * @return the language chosen in the settings
     */
    public static Locale getLocale() {
        String code = settingsStore != null ? settingsStore.getLocalizationCode() : BuildConfig.DEFAULT_LANQUAGE_CODE;
        return new Locale(code);
    }

    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
