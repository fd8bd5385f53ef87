package com.sylelix.epodroznik.navigation.impl.engine;

public class PRouteDetectorConstants {

    /**
     * Factor by which the search radius grows while no stick is found; must be above 1.
     */
    public static final double FULL_ANAYSIS_RADIUS_GROWTH_RATE = 2.0;

    /**
     * Radius in metres around a stop within which it counts as reached.
     */
    public static final int STOP_REACHED_RADIUS = 40;

    /**
     * Radius in metres around a railway station within which it counts as reached.
     */
    public static final int STATION_REACHED_RADIUS = 100;

    /**
     * Distance in metres beyond the reached radius within which a point counts as nearby.
     */
    public static final int NEARBY_DISTANCE = 300;
}
