package com.sylelix.epodroznik.navigation.impl.engine;

import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * What one location fix tells about the route.
 */
public class PRouteDetectionResult {

    private boolean lost;
    private boolean traveling;
    private final List<PRoutePoint> reachedPoints = new ArrayList<PRoutePoint>();
    private PRoutePoint approachedTo;
    private Integer distanceFromNext;
    private PRoutePoint missedPoint;
    private PRoutePoint nextRoutePoint;
    private PStickRoute stick;

    public PRouteDetectionResult() {
    }

    /**
     * No stick of the route is near.
     */
    public boolean isLost() {
        return lost;
    }

    public void setLost(boolean lost) {
        this.lost = lost;
    }

    public boolean isTraveling() {
        return traveling;
    }

    public void setTraveling(boolean traveling) {
        this.traveling = traveling;
    }

    /**
     * Stops reached with this fix, in route order.
     */
    public List<PRoutePoint> getReachedPoints() {
        return reachedPoints;
    }

    /**
     * The last stop of the current stick while the user is near it, else null.
     */
    public PRoutePoint getApproachedTo() {
        return approachedTo;
    }

    public void setApproachedTo(PRoutePoint approachedTo) {
        this.approachedTo = approachedTo;
    }

    /**
     * Metres to the next stop at the end of the current stick; null when unknown.
     */
    public Integer getDistanceFromNext() {
        return distanceFromNext;
    }

    public void setDistanceFromNext(int distanceFromNext) {
        this.distanceFromNext = distanceFromNext;
    }

    public PRoutePoint getMissedPoint() {
        return missedPoint;
    }

    public void setMissedPoint(PRoutePoint missedPoint) {
        this.missedPoint = missedPoint;
    }

    /**
     * The next stop ahead on the new current stick; set with the stick.
     */
    public PRoutePoint getNextRoutePoint() {
        return nextRoutePoint;
    }

    public void setNextRoutePoint(PRoutePoint nextRoutePoint) {
        this.nextRoutePoint = nextRoutePoint;
    }

    /**
     * The stick of the route the user is now on; set only when it changed with this fix.
     */
    public PStickRoute getStick() {
        return stick;
    }

    public void setStick(PStickRoute stick) {
        this.stick = stick;
    }
}
