package com.sylelix.epodroznik.navigation.impl.engine;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.IRouteDetector;
import com.sylelix.epodroznik.navigation.IRouteDetectorListener;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.datamodel.PUserLocationInfo;
import com.sylelix.epodroznik.navigation.impl.PListenerRegistry;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

import java.util.List;

/**
 * Runs each location fix through PRouteDetectorLogic and tells the listeners what changed, in
 * this order: got lost, missed stop, reached stops, stick started, stop approaching, footstep.
 * A stick the user is found on counts as started at once for a walk; for a ride only once the
 * user travels or is far from its first stop, so waiting at the stop is not taken for riding.
 */
public class PRouteDetector extends PListenerRegistry<IRouteDetectorListener> implements IRouteDetector {

    private final ILoggerFactory loggerFactory;
    private final IDistanceMeasure distanceMeasure;

    private PRouteDetectorLogic logic;
    private PUserLocationInfo previousLocation;
    private boolean lost;
    private PStickRoute startedStick;
    private PStickRoute pendingStick;
    private PRoutePoint pendingStickNextPoint;
    private PRoutePoint approachedPoint;

    public PRouteDetector(ILoggerFactory loggerFactory, IDistanceMeasure distanceMeasure) {
        this.loggerFactory = loggerFactory;
        this.distanceMeasure = distanceMeasure;
    }

    public synchronized void start(PConnectionRoute route) {
        logic = new PRouteDetectorLogic(loggerFactory, distanceMeasure, new PNavigationDataHolder(route,
                distanceMeasure));
        previousLocation = null;
        lost = false;
        startedStick = null;
        pendingStick = null;
        pendingStickNextPoint = null;
        approachedPoint = null;
    }

    public synchronized void stop() {
        logic = null;
    }

    public synchronized void handleLocationUpdate(PUserLocationInfo location) {
        if (logic == null) {
            return;
        }
        PUserLocationInfo previous = previousLocation;
        previousLocation = location;
        PRouteDetectionResult result = logic.handleLocationUpdate(location, previous);

        if (result.isLost()) {
            if (!lost) {
                lost = true;
                for (IRouteDetectorListener listener : getListeners()) {
                    listener.onGotLost();
                }
            }
            return;
        }
        lost = false;

        if (result.getMissedPoint() != null) {
            for (IRouteDetectorListener listener : getListeners()) {
                listener.onMissedStop(result.getMissedPoint());
            }
        }
        for (PRoutePoint point : result.getReachedPoints()) {
            for (IRouteDetectorListener listener : getListeners()) {
                listener.onStopReached(point);
            }
        }

        if (result.getStick() != null) {
            if (result.getStick() == startedStick) {
                pendingStick = null;
            } else {
                pendingStick = result.getStick();
                pendingStickNextPoint = result.getNextRoutePoint();
            }
        }
        if (pendingStick != null && pendingStickNextPoint != null && isStarted(pendingStick, location, previous)) {
            startedStick = pendingStick;
            pendingStick = null;
            PRoutePoint nextPoint = getFirstPointAfterKnown(pendingStickNextPoint);
            for (IRouteDetectorListener listener : getListeners()) {
                listener.onStickStarted(startedStick, nextPoint);
            }
        }

        if (result.getApproachedTo() != approachedPoint) {
            approachedPoint = result.getApproachedTo();
            if (approachedPoint != null) {
                for (IRouteDetectorListener listener : getListeners()) {
                    listener.onStopApproaching(approachedPoint);
                }
            }
        }

        if (result.getDistanceFromNext() != null) {
            for (IRouteDetectorListener listener : getListeners()) {
                listener.onFootstep(result.getDistanceFromNext());
            }
        }
    }

    /**
     * Stops with an unknown location are not in the navigation graph, so the next stop it finds
     * may have such stops before it; the user is then heading for the first of them. Never goes
     * back to the stick's first stop.
     */
    private static PRoutePoint getFirstPointAfterKnown(PRoutePoint nextKnownPoint) {
        List<PRoutePoint> points = nextKnownPoint.getParentStick().getRegularPoints();
        int index = points.indexOf(nextKnownPoint);
        while (index > 1 && points.get(index - 1).isLocationUnknown()) {
            index--;
        }
        return points.get(index);
    }

    private boolean isStarted(PStickRoute stick, PUserLocationInfo location, PUserLocationInfo previous) {
        if (stick.getTransportType() == ETransportType.FOOT) {
            return true;
        }
        PRoutePoint boardingStop = stick.getFirstRegularPoint();
        // a boarding stop with an unknown location counts as far
        return logic.checkTravelling(location, previous).isTraveling()
                || logic.isFarFromStop(location.getLocation(), boardingStop.isLocationUnknown() ? null : boardingStop);
    }
}
