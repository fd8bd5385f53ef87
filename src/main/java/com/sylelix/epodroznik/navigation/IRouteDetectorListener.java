package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

public interface IRouteDetectorListener {

    /**
     * The user set off along the stick (walks at once, rides when moving or away from the boarding
     * stop). The point is the next stop of the route ahead of the user.
     */
    void onStickStarted(PStickRoute stick, PRoutePoint boardingStop);

    /**
     * The user came near the last stop of the current stick.
     */
    void onStopApproaching(PRoutePoint stop);

    void onStopReached(PRoutePoint stop);

    /**
     * A stop was passed without being detected.
     */
    void onMissedStop(PRoutePoint stop);

    /**
     * The user's position is far from the whole route. Sent once until the route is found again.
     */
    void onGotLost();

    /**
     * Distance left, in metres, to the next stop at the end of the current stick.
     */
    void onFootstep(int delta);
}
