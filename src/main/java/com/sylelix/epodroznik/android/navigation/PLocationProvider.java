package com.sylelix.epodroznik.android.navigation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.sylelix.epodroznik.navigation.ILocationProvider;
import com.sylelix.epodroznik.navigation.ILocationProviderListener;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PUserLocationInfo;

import java.util.concurrent.CopyOnWriteArrayList;

import outer.ALog;

/**
 * The user's position from Android's LocationManager: GPS, or the network when GPS is off. Updates
 * are requested with the first listener and ended with the last; they arrive on the main thread.
 */
public class PLocationProvider implements ILocationProvider {

    private static final String TAG = "Navigation";

    /**
     * Shortest time between two updates, in milliseconds.
     */
    private static final long MIN_UPDATE_TIME = 1000;

    private final Context context;
    private final CopyOnWriteArrayList<ILocationProviderListener> listeners = new CopyOnWriteArrayList<ILocationProviderListener>();
    private volatile PUserLocationInfo location;
    private boolean requestingUpdates;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location androidLocation) {
            PUserLocationInfo fix = convert(androidLocation);
            location = fix;
            for (ILocationProviderListener listener : listeners) {
                listener.onLocationChanged(fix);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public PLocationProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isActive() {
        return isPermitted() && getProvider() != null;
    }

    @Override
    public PUserLocationInfo getLocation() {
        return location;
    }

    @Override
    public synchronized void addListener(ILocationProviderListener listener) {
        listeners.addIfAbsent(listener);
        if (!requestingUpdates) {
            requestUpdates();
        }
    }

    @Override
    public synchronized void removeListener(ILocationProviderListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && requestingUpdates) {
            getLocationManager().removeUpdates(locationListener);
            requestingUpdates = false;
        }
    }

    private void requestUpdates() {
        String provider = getProvider();
        if (provider == null || !isPermitted()) {
            ALog.e(TAG, "No location provider for navigation.");
            return;
        }
        try {
            getLocationManager().requestLocationUpdates(provider, MIN_UPDATE_TIME, 0, locationListener,
                    Looper.getMainLooper());
            requestingUpdates = true;
        } catch (SecurityException e) {
            ALog.e(TAG, e, "Location permission withdrawn.");
        }
    }

    private LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * GPS when it is on, else the network, else null.
     */
    private String getProvider() {
        LocationManager locationManager = getLocationManager();
        if (locationManager == null) {
            return null;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    private boolean isPermitted() {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, android.os.Process.myPid(),
                        android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static PUserLocationInfo convert(Location androidLocation) {
        PUserLocationInfo fix = new PUserLocationInfo(new PRouteLocation(androidLocation.getLatitude(),
                androidLocation.getLongitude()), androidLocation.getTime());
        if (androidLocation.hasSpeed()) {
            fix.setSpeed(androidLocation.getSpeed());
        }
        if (androidLocation.hasBearing()) {
            fix.setBearing(androidLocation.getBearing());
        }
        if (androidLocation.hasAccuracy()) {
            fix.setAccuracy(androidLocation.getAccuracy());
        }
        return fix;
    }
}
