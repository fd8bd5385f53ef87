package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;

public interface IDistanceMeasure {

    /**
     * Distance in metres on the Earth's surface.
     */
    long distance(PRouteLocation a, PRouteLocation b);
}
