package com.sylelix.epodroznik.android.navigation;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sylelix.epodroznik.navigation.INavigationEngine;

/**
 * Keeps the navigation alive: PNavigationManager binds it while a navigation runs and makes it a
 * foreground service (type location) while the navigation screen is not shown. The engine it holds
 * is stopped when the service ends.
 */
public class PNavigationService extends Service {

    private final IBinder binder = new PNavigationServiceBinder();
    private INavigationEngine navigationEngine;

    public class PNavigationServiceBinder extends Binder {

        public PNavigationService getNavigationService() {
            return PNavigationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setNavigationEngine(INavigationEngine navigationEngine) {
        this.navigationEngine = navigationEngine;
    }

    @Override
    public void onDestroy() {
        if (navigationEngine != null) {
            navigationEngine.stop();
            navigationEngine = null;
        }
        super.onDestroy();
    }
}
