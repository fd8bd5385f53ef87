package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PUserLocationInfo;

public interface ILocationProviderListener {

    /**
     * A new fix; each call brings a new object.
     */
    void onLocationChanged(PUserLocationInfo location);
}
