package com.sylelix.epodroznik.navigation.impl.engine;

import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;

import java.util.List;
import java.util.Set;

/**
 * The navigation graph of a route, queried by distance from the user. Each query returns a new
 * list, which the caller may change.
 */
public interface INavigationDataHolder {

    /**
     * Forgets the distances measured so far; visited points stay visited.
     */
    void resetData();

    /**
     * Measures the distance of every stick from the location and returns those within the radius.
     */
    List<PNavigationStick> updateAndGetSticksWithinRadius(PRouteLocation location, int radius);

    /**
     * Measures the distance of every point from the location and returns those within the radius.
     */
    List<PNavigationPoint> updateAndGetPointsWithinRadius(PRouteLocation location, int radius);

    /**
     * Sticks of the given types within the radius that are at least minLength long (only a long
     * stick can be that far from the user who is on it).
     */
    List<PNavigationStick> getSticksWithinRadius(PRouteLocation location, int radius, long minLength,
            Set<EPointType> types);

    List<PNavigationPoint> getPointsWithinRadius(PRouteLocation location, int radius, Set<EPointType> types);
}
