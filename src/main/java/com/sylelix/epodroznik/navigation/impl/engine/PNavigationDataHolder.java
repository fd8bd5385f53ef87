package com.sylelix.epodroznik.navigation.impl.engine;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Navigation graph built from the regular points of a route; points with an unknown location are
 * left out.
 */
public class PNavigationDataHolder implements INavigationDataHolder {

    private final List<PNavigationPoint> points = new ArrayList<PNavigationPoint>();
    private final List<PNavigationStick> sticks = new ArrayList<PNavigationStick>();

    public PNavigationDataHolder(PConnectionRoute route, IDistanceMeasure distanceMeasure) {
        PNavigationPoint previousPoint = null;
        PNavigationStick previousStick = null;
        for (PStickRoute stickRoute : route.getSticks()) {
            EPointType pointType = getPointType(stickRoute.getTransportType());
            // the previous point on the same stick of the route
            PNavigationPoint stickPoint = null;
            for (PRoutePoint routePoint : stickRoute.getRegularPoints()) {
                if (routePoint.isLocationUnknown()) {
                    continue;
                }
                PNavigationPoint point = new PNavigationPoint(routePoint, stickRoute, points.size(), pointType,
                        distanceMeasure);
                point.setPreviousPoint(previousPoint);
                if (previousPoint != null) {
                    previousPoint.setNextPoint(point);
                }
                previousPoint = point;
                points.add(point);

                if (stickPoint != null) {
                    PNavigationStick stick = new PNavigationStick(stickPoint, point, stickRoute, distanceMeasure);
                    stick.setPreviousStick(previousStick);
                    if (previousStick != null) {
                        previousStick.setNextStick(stick);
                    }
                    previousStick = stick;
                    sticks.add(stick);
                }
                stickPoint = point;
            }
        }
    }

    private static EPointType getPointType(ETransportType transportType) {
        switch (transportType) {
        case TRAIN_NORMAL:
        case TRAIN_FAST:
        case TRAIN_FASTER:
            return EPointType.RAIL;
        default:
            return EPointType.BUS;
        }
    }

    @Override
    public void resetData() {
        for (PNavigationStick stick : sticks) {
            stick.resetDistance();
        }
        for (PNavigationPoint point : points) {
            point.resetDistance();
        }
    }

    @Override
    public List<PNavigationStick> updateAndGetSticksWithinRadius(PRouteLocation location, int radius) {
        List<PNavigationStick> result = new ArrayList<PNavigationStick>();
        for (PNavigationStick stick : sticks) {
            stick.calculateAndSetDistance(location);
            if (stick.getCurrentDistance() <= radius) {
                result.add(stick);
            }
        }
        return result;
    }

    @Override
    public List<PNavigationPoint> updateAndGetPointsWithinRadius(PRouteLocation location, int radius) {
        List<PNavigationPoint> result = new ArrayList<PNavigationPoint>();
        for (PNavigationPoint point : points) {
            point.calculateAndSetDistance(location);
            if (point.getCurrentDistance() <= radius) {
                result.add(point);
            }
        }
        return result;
    }

    @Override
    public List<PNavigationStick> getSticksWithinRadius(PRouteLocation location, int radius, long minLength,
            Set<EPointType> types) {
        List<PNavigationStick> result = new ArrayList<PNavigationStick>();
        for (PNavigationStick stick : sticks) {
            if (types.contains(stick.getPointsType()) && stick.getLength() >= minLength) {
                stick.calculateAndSetDistance(location);
                if (stick.getCurrentDistance() <= radius) {
                    result.add(stick);
                }
            }
        }
        return result;
    }

    @Override
    public List<PNavigationPoint> getPointsWithinRadius(PRouteLocation location, int radius, Set<EPointType> types) {
        List<PNavigationPoint> result = new ArrayList<PNavigationPoint>();
        for (PNavigationPoint point : points) {
            if (types.contains(point.getPointType())) {
                point.calculateAndSetDistance(location);
                if (point.getCurrentDistance() <= radius) {
                    result.add(point);
                }
            }
        }
        return result;
    }
}
