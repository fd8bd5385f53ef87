package com.sylelix.epodroznik.navigation.impl;

import com.sylelix.common.util.EDistanceUnit;
import com.sylelix.common.util.NDistanceCalculator;
import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;

/**
 * Great-circle distance, rounded to whole metres.
 */
public class PDistanceMeasure implements IDistanceMeasure {

    @Override
    public long distance(PRouteLocation a, PRouteLocation b) {
        return Math.round(NDistanceCalculator.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(),
                b.getLongitude(), EDistanceUnit.METERS));
    }
}
