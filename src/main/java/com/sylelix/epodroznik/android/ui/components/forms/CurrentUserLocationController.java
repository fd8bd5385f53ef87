package com.sylelix.epodroznik.android.ui.components.forms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sylelix.epodroznik.android.datamodel.suggestions.CurrentLocationSuggestion;

/**
 * The user's position for "my location", from Android's LocationManager (the newest of the last
 * known GPS and network fixes). It is handed over to the result screen through the data store, so
 * prepareToBePassed takes the fix and lets go of the context.
 */
public class CurrentUserLocationController {

    private Context context;
    private CurrentLocationSuggestion location;

    public CurrentUserLocationController(Context context) {
        this.context = context;
    }

    /**
     * Asks for the location permission when it is missing (the user then picks again).
     */
    public boolean hasPermission() {
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!granted && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
        }
        return granted;
    }

    /**
     * The current position, or null when no fix is known.
     */
    public CurrentLocationSuggestion getCurrentLocation() {
        if (context != null) {
            Location best = null;
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
                try {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                        best = fix;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // this provider is not usable; try the next one
                }
            }
            if (best != null) {
                location = new CurrentLocationSuggestion(best.getLatitude(), best.getLongitude());
            }
        }
        return location;
    }

    public void prepareToBePassed() {
        getCurrentLocation();
        context = null;
    }
}
