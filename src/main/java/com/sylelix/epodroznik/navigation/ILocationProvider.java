package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PUserLocationInfo;

/**
 * Source of the user's position. An implementation delivers fixes to its listeners while it has
 * any, so it can request location updates with the first listener and end them with the last.
 */
public interface ILocationProvider {

    /**
     * True when location is switched on and permitted.
     */
    boolean isActive();

    /**
     * The last fix, null when there is none.
     */
    PUserLocationInfo getLocation();

    void addListener(ILocationProviderListener listener);

    void removeListener(ILocationProviderListener listener);
}
