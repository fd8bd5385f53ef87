package com.sylelix.epodroznik.android.ui.components.map;

import android.content.Context;

import com.sylelix.common.util.EDistanceUnit;
import com.sylelix.common.util.NDistanceCalculator;
import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The ends of a searched connection on the map.
 */
public class SearchingResultMapLayer {

    /**
     * A place farther than this from the route's end stop gets a walk to it, in metres.
     */
    private static final double MIN_WALK_DISTANCE = 50;

    private SearchingResultMapLayer() {
    }

    /**
     * Makes the route start and end where the user searched from and to: when that is a point
     * (an address, a street, a geo point, the user's position...) away from the route's first or
     * last stop, a walk between the point and the stop is added. Routes already starting or ending
     * with a walk, and searches between stops or cities, are left as they are.
     */
    public static void fixRouteEndpoinds(PConnectionRoute route, ConnectionSearchingParams params) {
        if (route == null || params == null || route.getSticks().isEmpty()) {
            return;
        }
        Context context = EPApplication.getApplicationInstance();
        List<PStickRoute> sticks = new ArrayList<PStickRoute>(route.getSticks());

        PStickRoute first = sticks.get(0);
        PRoutePoint firstStop = first.getFirstRegularPoint();
        PRouteLocation from = getPlaceLocation(params.getFromEntity(), firstStop);
        if (from != null && first.getTransportType() != ETransportType.FOOT) {
            PRoutePoint begin = createPoint(caption(params.getFromEntity(), context, R.string.ep_str_navigation_route_start), from);
            PRoutePoint end = createPoint(firstStop.getCaption(), firstStop.getLocation());
            end.setArrivalTime(firstStop.getTime());
            if (firstStop.getTime() != null) {
                begin.setTime(new Date(firstStop.getTime().getTime() - walkTime(from, firstStop.getLocation())));
            }
            sticks.add(0, createWalk(begin, end));
        }

        PStickRoute last = sticks.get(sticks.size() - 1);
        PRoutePoint lastStop = last.getLastRegularPoint();
        PRouteLocation to = getPlaceLocation(params.getToEntity(), lastStop);
        if (to != null && last.getTransportType() != ETransportType.FOOT) {
            PRoutePoint begin = createPoint(lastStop.getCaption(), lastStop.getLocation());
            begin.setTime(lastStop.getArrivalTime());
            PRoutePoint end = createPoint(caption(params.getToEntity(), context, R.string.ep_str_navigation_route_target), to);
            if (lastStop.getArrivalTime() != null) {
                end.setArrivalTime(new Date(lastStop.getArrivalTime().getTime() + walkTime(lastStop.getLocation(), to)));
            }
            sticks.add(createWalk(begin, end));
        }

        if (sticks.size() != route.getSticks().size()) {
            route.setSticks(sticks);
        }
    }

    /**
     * The location of a searched place that is a point away from the stop, else null.
     */
    private static PRouteLocation getPlaceLocation(ISugesstion place, PRoutePoint stop) {
        if (place == null || place.getLatitude() == null || place.getLongitude() == null || place.getType() == null
                || stop == null || stop.isLocationUnknown()) {
            return null;
        }
        switch (place.getType()) {
        case ADDRESS:
        case STREET:
        case ROUNDABOUT:
        case CROSSROADS:
        case GEO_POINT:
        case PLACE:
        case CURRENT_LOCATION:
        case DOOR2DOOR:
            break;
        default:
            return null;
        }
        PRouteLocation location = new PRouteLocation(place.getLatitude(), place.getLongitude());
        return distance(location, stop.getLocation()) > MIN_WALK_DISTANCE ? location : null;
    }

    private static String caption(ISugesstion place, Context context, int defaultCaption) {
        return place.getName() != null ? place.getName() : context.getString(defaultCaption);
    }

    private static PRoutePoint createPoint(String caption, PRouteLocation location) {
        PRoutePoint point = new PRoutePoint();
        point.setCaption(caption);
        point.setLocation(location);
        point.setResultIndex(-1);
        return point;
    }

    private static PStickRoute createWalk(PRoutePoint begin, PRoutePoint end) {
        PStickRoute walk = new PStickRoute();
        walk.setTransportType(ETransportType.FOOT);
        walk.setSourceCaption(begin.getCaption());
        walk.setTargetCaption(end.getCaption());
        walk.setStickIndex(-1);
        walk.setRegularPoints(new ArrayList<PRoutePoint>(Arrays.asList(begin, end)));
        walk.setGeometry(new ArrayList<PRouteLocation>(Arrays.asList(begin.getLocation(), end.getLocation())));
        return walk;
    }

    private static long walkTime(PRouteLocation a, PRouteLocation b) {
        return DI.INSTANCE.getInterchangeStickUtils().getTimeForFoot(Math.round(distance(a, b)));
    }

    private static double distance(PRouteLocation a, PRouteLocation b) {
        return NDistanceCalculator.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(),
                EDistanceUnit.METERS);
    }
}
