package com.sylelix.epodroznik.navigation.impl.engine;

import com.sylelix.common.util.geo.NNearestPointsUtils;
import com.sylelix.common.util.object.NObjectWrapper;
import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

/**
 * A stretch of the navigation graph between two consecutive points of one stick of the route, so
 * several navigation sticks share a route stick. The navigation sticks of the whole route form
 * one chain in travel order; the begin of one need not be the end of the previous one. Compared
 * by identity.
 */
public class PNavigationStick {

    private final PNavigationPoint begin;
    private final PNavigationPoint end;
    private final PStickRoute stick;
    private final IDistanceMeasure distanceMeasure;
    private final long length;
    private PNavigationStick nextStick;
    private PNavigationStick previousStick;
    private long currentDistance = Long.MAX_VALUE;

    public PNavigationStick(PNavigationPoint begin, PNavigationPoint end, PStickRoute stick,
            IDistanceMeasure distanceMeasure) {
        this.begin = begin;
        this.end = end;
        this.stick = stick;
        this.distanceMeasure = distanceMeasure;
        this.length = distanceMeasure.distance(begin.getLocation(), end.getLocation());
    }

    public PNavigationPoint getBegin() {
        return begin;
    }

    public PNavigationPoint getEnd() {
        return end;
    }

    public PStickRoute getStick() {
        return stick;
    }

    public EPointType getPointsType() {
        return begin.getPointType();
    }

    /**
     * Both ends lie in the same city.
     */
    public boolean isUrban() {
        Long cityId = begin.getRoutePoint().getCityId();
        return cityId != null && cityId.equals(end.getRoutePoint().getCityId());
    }

    /**
     * Straight-line length in metres.
     */
    public long getLength() {
        return length;
    }

    /**
     * Measures the distance from the location to the nearest point of the straight line between
     * begin and end.
     */
    public void calculateAndSetDistance(PRouteLocation location) {
        if (begin.getLocation().equals(end.getLocation())) {
            currentDistance = distanceMeasure.distance(location, begin.getLocation());
            return;
        }
        NObjectWrapper<Double> distance = new NObjectWrapper<Double>();
        NNearestPointsUtils.getNearestPointOnSegment(location.getLatitude(), location.getLongitude(),
                begin.getLocation().getLatitude(), begin.getLocation().getLongitude(),
                end.getLocation().getLatitude(), end.getLocation().getLongitude(), distance);
        currentDistance = Math.round(distance.getValue());
    }

    public long getCurrentDistance() {
        return currentDistance;
    }

    /**
     * Shifts the measured distance, e.g. to favour the current stick.
     */
    public void updateDistance(long delta) {
        currentDistance += delta;
    }

    void resetDistance() {
        currentDistance = Long.MAX_VALUE;
    }

    public PNavigationStick getNextStick() {
        return nextStick;
    }

    void setNextStick(PNavigationStick nextStick) {
        this.nextStick = nextStick;
    }

    public PNavigationStick getPreviousStick() {
        return previousStick;
    }

    void setPreviousStick(PNavigationStick previousStick) {
        this.previousStick = previousStick;
    }

    @Override
    public String toString() {
        return stick.getTransportType() + " [" + begin + " -> " + end + "]";
    }
}
