package com.sylelix.epodroznik.navigation.impl.engine;

import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

import java.util.Collection;

/**
 * A point of the navigation graph: a stop of the route with a known location. The points of the
 * whole route form one chain in travel order. Compared by identity.
 */
public class PNavigationPoint {

    private final PRoutePoint routePoint;
    private final PStickRoute stick;
    private final int sequenceNumber;
    private final EPointType pointType;
    private final IDistanceMeasure distanceMeasure;
    private PNavigationPoint nextPoint;
    private PNavigationPoint previousPoint;
    private boolean visited;
    private long currentDistance = Long.MAX_VALUE;

    public PNavigationPoint(PRoutePoint routePoint, PStickRoute stick, int sequenceNumber, EPointType pointType,
            IDistanceMeasure distanceMeasure) {
        this.routePoint = routePoint;
        this.stick = stick;
        this.sequenceNumber = sequenceNumber;
        this.pointType = pointType;
        this.distanceMeasure = distanceMeasure;
    }

    public PRouteLocation getLocation() {
        return routePoint.getLocation();
    }

    public PRoutePoint getRoutePoint() {
        return routePoint;
    }

    /**
     * The points this stop groups, null for none.
     */
    public Collection<PRoutePoint> getChildren() {
        return routePoint.getChildren();
    }

    public PStickRoute getStick() {
        return stick;
    }

    public EPointType getPointType() {
        return pointType;
    }

    public boolean isVisited() {
        return visited;
    }

    public void markVisited() {
        visited = true;
    }

    public long calculateDistance(PRouteLocation location) {
        return distanceMeasure.distance(getLocation(), location);
    }

    public void calculateAndSetDistance(PRouteLocation location) {
        currentDistance = calculateDistance(location);
    }

    public long getCurrentDistance() {
        return currentDistance;
    }

    void resetDistance() {
        currentDistance = Long.MAX_VALUE;
    }

    public int getReachedRadius() {
        return pointType == EPointType.RAIL ? PRouteDetectorConstants.STATION_REACHED_RADIUS
                : PRouteDetectorConstants.STOP_REACHED_RADIUS;
    }

    /**
     * Within the reached radius, widened by the fix accuracy but at most to twice the radius.
     */
    public boolean isReached(int accuracy) {
        return currentDistance <= getReachedRadius() + Math.min(accuracy, getReachedRadius());
    }

    public boolean isNearby() {
        return currentDistance <= getReachedRadius() + PRouteDetectorConstants.NEARBY_DISTANCE;
    }

    public PNavigationPoint getNextPoint() {
        return nextPoint;
    }

    void setNextPoint(PNavigationPoint nextPoint) {
        this.nextPoint = nextPoint;
    }

    public PNavigationPoint getPreviousPoint() {
        return previousPoint;
    }

    void setPreviousPoint(PNavigationPoint previousPoint) {
        this.previousPoint = previousPoint;
    }

    /**
     * Position of the point in the chain, from 0.
     */
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public String toString() {
        return "#" + sequenceNumber + " " + routePoint.getCaption() + " (" + getLocation() + ")";
    }
}
