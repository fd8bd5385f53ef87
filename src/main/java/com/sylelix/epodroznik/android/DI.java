package com.sylelix.epodroznik.android;

import android.content.Context;

import com.sylelix.epodroznik.android.common.InterchangeStickUtils;
import com.sylelix.epodroznik.android.navigation.PLocationProvider;
import com.sylelix.epodroznik.android.navigation.PLoggerFactory;
import com.sylelix.epodroznik.android.navigation.PNavigationMessageProvider;
import com.sylelix.epodroznik.android.navigation.PNavigationManager;
import com.sylelix.epodroznik.android.ui.StickColorProvider;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.versioning.VersioningHelper;
import com.sylelix.epodroznik.navigation.ILocationProvider;
import com.sylelix.epodroznik.navigation.INavigationEngine;
import com.sylelix.epodroznik.navigation.INavigationManager;
import com.sylelix.epodroznik.navigation.impl.PDistanceMeasure;
import com.sylelix.epodroznik.navigation.impl.PNavigationEngine;

/**
 * The application's shared services. EPApplication.onCreate calls init before any other part of
 * the app runs; the application properties are read there, everything else is made on first use.
 */
public enum DI {
    INSTANCE;

    private Context context;
    private AppProperties appProperties;
    private VersioningHelper versioningHelper;
    private INavigationManager navigationManager;
    private ILocationProvider naviLocationProvider;
    private CloudMessagingTokenHelper cloudMessagingTokenHelper;
    private StickGraphicsProvider stickGraphicsProvider;
    private StickColorProvider stickColorProvider;
    private InterchangeStickUtils interchangeStickUtils;
    private ScopeDataAccessor scopeDataAccessor;

    /**
     * @param context
     *        the application context
     */
    public synchronized void init(Context context) {
        this.context = context;
        this.appProperties = new AppProperties(context);
        // the navigation services hold the context, the versioning helper the client status of this
        // run: a new application (as each Robolectric test makes) gets its own
        this.versioningHelper = null;
        this.navigationManager = null;
        this.naviLocationProvider = null;
    }

    public AppProperties getAppProperties() {
        return appProperties;
    }

    public synchronized VersioningHelper getVersioningHelper() {
        if (versioningHelper == null) {
            versioningHelper = new VersioningHelper();
        }
        return versioningHelper;
    }

    /**
     * Made on first use, after the notification center and the settings store exist.
     */
    public synchronized INavigationManager getNavigationManager() {
        if (navigationManager == null) {
            navigationManager = new PNavigationManager(context, EPApplication.getNotificatonCenter(),
                    EPApplication.getSettingsStoreInstance());
        }
        return navigationManager;
    }

    /**
     * @return a new engine on every call
     */
    public INavigationEngine getNavigationEngineNewInstance() {
        return new PNavigationEngine(new PLoggerFactory(), getNaviLocationProvider(), new PDistanceMeasure(),
                new PNavigationMessageProvider(context));
    }

    public synchronized ILocationProvider getNaviLocationProvider() {
        if (naviLocationProvider == null) {
            naviLocationProvider = new PLocationProvider(context);
        }
        return naviLocationProvider;
    }

    public synchronized CloudMessagingTokenHelper getCloudMessagingTokenHelper() {
        if (cloudMessagingTokenHelper == null) {
            cloudMessagingTokenHelper = new CloudMessagingTokenHelper();
        }
        return cloudMessagingTokenHelper;
    }

    public synchronized StickGraphicsProvider getStickGraphicsProvider() {
        if (stickGraphicsProvider == null) {
            stickGraphicsProvider = new StickGraphicsProvider(context);
        }
        return stickGraphicsProvider;
    }

    public synchronized StickColorProvider getStickColorProvider() {
        if (stickColorProvider == null) {
            stickColorProvider = new StickColorProvider();
        }
        return stickColorProvider;
    }

    public synchronized InterchangeStickUtils getInterchangeStickUtils() {
        if (interchangeStickUtils == null) {
            interchangeStickUtils = new InterchangeStickUtils(context);
        }
        return interchangeStickUtils;
    }

    public synchronized ScopeDataAccessor getScopeDataAccessor() {
        if (scopeDataAccessor == null) {
            scopeDataAccessor = new ScopeDataAccessor();
        }
        return scopeDataAccessor;
    }
}
