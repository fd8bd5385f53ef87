package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;

/**
 * Reports arrivals at stops whose location is unknown, by the timetable.
 */
public interface ITimelyArrivalDetector {

    void start(PConnectionRoute plannedRoute);

    void stop();

    void addListener(ITimelyArrivalDetectorListener listener);

    void removeListener(ITimelyArrivalDetectorListener listener);
}
