package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;

public interface ITimelyArrivalDetectorListener {

    /**
     * By the timetable the user is now at this stop.
     */
    void onExpectedArrival(PRoutePoint stop);
}
