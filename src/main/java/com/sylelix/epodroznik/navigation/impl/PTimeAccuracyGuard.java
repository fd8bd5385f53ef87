/*
 * Watches on a background thread whether the traveller can still catch the next transport stick.
 * start stores the navigation context and launches a worker that calls notifyOnLate about every 5
 * seconds. notifyOnLate compares the time left before the next transport stick's first stop with
 * an estimate built from the current position, the rest of the current stick and any walking stick
 * in between. When the estimate exceeds the time left, every registered listener gets
 * onLateForStickDetected and the worker pauses 60 seconds before checking again. stop interrupts
 * the worker, and start must set the context before the worker reads it.
 */
package com.sylelix.epodroznik.navigation.impl;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.ILocationProvider;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;
import com.sylelix.epodroznik.navigation.ITimeAccuracyGuard;
import com.sylelix.epodroznik.navigation.ITimeAccuracyGuardListener;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.datamodel.PUserLocationInfo;
import com.sylelix.epodroznik.navigation.impl.fsm.PNavigationContext;
import com.sylelix.epodroznik.navigation.log.ILogger;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

public class PTimeAccuracyGuard extends PListenerRegistry<ITimeAccuracyGuardListener> implements ITimeAccuracyGuard {
    /**
     * Pause in milliseconds after a late notification, so that lateness which persists is reported
     * about once a minute rather than on every refresh.
     */
    private static final int NOTIFY_INTERVAL = 60000;

    /**
     * Pause in milliseconds after a check that found no lateness.
     */
    private static final long TIME_REFRESH_INTERVAL = 5 * 1000L;

    private ILogger logger;
    /**
     * Written by start before the worker is launched and read on every check, so notifyOnLate
     * relies on start having run.
     */
    private PNavigationContext navigationContext;
    private ILocationProvider locationProvider;
    private IDistanceMeasure distanceMeasure;
    private INavigationMessageProvider messageProvider;
    /**
     * Holds only the most recently started worker; interrupting it is how start and stop end its
     * loop.
     */
    private volatile Thread runner;
    /**
     * Serialises start and stop, so swapping the context and replacing the worker happen together.
     */
    private Object locker = new Object();

    public PTimeAccuracyGuard(ILoggerFactory loggerFactory, ILocationProvider locationProvider,
                              IDistanceMeasure distanceMeasure, INavigationMessageProvider messageProvider) {
        this.logger = loggerFactory.getClassLogger(this);
        this.locationProvider = locationProvider;
        this.distanceMeasure = distanceMeasure;
        this.messageProvider = messageProvider;
    }

    @Override
    public void start(PNavigationContext navigationContext) {
        synchronized (locker) {
            this.navigationContext = navigationContext;
            logger.debug("Starting time guard.");
            // Every start creates a fresh thread and interrupts the earlier one. The worker checks
            // its own thread, so stop interrupts whichever thread was started last.
            if (runner != null) {
                runner.interrupt();
            }
            runner = new Thread(work, "PTimeAccuracyGuard Thread");
            runner.start();
        }
    }

    @Override
    public synchronized void stop() {
        synchronized (locker) {
            logger.debug("Stopping time guard.");
            if (runner != null) {
                runner.interrupt();
            }
        }
    }

    private final Runnable work = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // Doing work
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    boolean lateNotified = notifyOnLate();

                    if (lateNotified) {
                        // waiting between notifications
                        Thread.sleep(NOTIFY_INTERVAL);
                    } else {
                        // waiting between processing attempts
                        Thread.sleep(TIME_REFRESH_INTERVAL);
                    }
                } catch (InterruptedException ex) {
                    // Gracefully leaving working thread
                    break;
                }
            }

            // Catching InterruptedException clears the interrupt flag, so this message is logged
            // only when the loop ended through the flag check above.
            if (Thread.currentThread().isInterrupted()) {
                logger.debug("Time guard has been stopped.");
            }
        }
    };

    /**
     * Synchronised on the instance, which is the same monitor stop acquires, so a stop call waits
     * for a running check to finish.
     */
    private synchronized boolean notifyOnLate() {
        // not notifying on last stick
        if (!navigationContext.getCurrentStick().isLastStick()
            && !navigationContext.getCurrentStick().isLastResultStick()
            && getNextTransportStick() != null) {

            // Both values are in milliseconds, so they compare directly.
            long currentRemainingTime = countRemainingTime();
            long estimatedRemainingTime = estimateRemainingTime();

            // Example: with 60000 ms left and an estimate of 90000 ms, the traveller is late,
            // every listener is told, and returning true makes the worker wait NOTIFY_INTERVAL.
            if (currentRemainingTime < estimatedRemainingTime) {
                PStickRoute nextTransportStick = getNextTransportStick();

                logger.debug("Late detected for stick " + nextTransportStick + ", remainingTime "
                        + messageProvider.formatTimeDifference(currentRemainingTime) + ", " + "estimatedRemainingTime "
                        + messageProvider.formatTimeDifference(estimatedRemainingTime) + ". Current stick: "
                        + navigationContext.getCurrentStick());

                for (ITimeAccuracyGuardListener listener : getListeners()) {
                    listener.onLateForStickDetected(nextTransportStick);
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Scheduled time of the next transport stick's first regular point minus now, which turns
     * negative once that time has passed; a halt at 1000000 ms with the clock at 940000 ms gives
     * 60000.
     */
    private long countRemainingTime() {
        PStickRoute nextTransportStick = getNextTransportStick();
        long nextStickHalt = nextTransportStick.getFirstRegularPoint().getTime().getTime();

        Long time = getCurrentTime();
        return nextStickHalt - time;
    }

    /**
     * Uses the context's current route point when the provider has no fix. On a foot stick the
     * estimate is the walk to that stick's last point. Otherwise it is the rest of the ride, plus
     * the walk from first to last point of a foot stick that follows.
     */
    private long estimateRemainingTime() {
        PRouteLocation locationToCountFrom;
        PUserLocationInfo location = locationProvider.getLocation();
        if (location != null) {
            locationToCountFrom = location.getLocation();
        } else {
            locationToCountFrom = navigationContext.getCurrentPoint().getLocation();
        }

        if (navigationContext.getCurrentStick().getTransportType() == ETransportType.FOOT) {
            return estimateWalkTime(locationToCountFrom, navigationContext.getCurrentStick().getLastRegularPoint()
                    .getLocation());
        } else {
            long estimatedRemainingTimeInStick =
                    estimateNextStopRemainingTime(locationToCountFrom) + countStickRemainingTimeFromNextPoint();

            PStickRoute nextStick = navigationContext.getCurrentStick().getNextStick();
            if (nextStick != null && nextStick.getTransportType() == ETransportType.FOOT) {
                long estimatedWalkingTime =
                        estimateWalkTime(nextStick.getFirstRegularPoint().getLocation(), nextStick
                                .getLastRegularPoint().getLocation());

                // remaining time + estimated walking time
                return estimatedRemainingTimeInStick + estimatedWalkingTime;
            } else {
                return estimatedRemainingTimeInStick;
            }
        }
    }

    /**
     * Scales the scheduled leg from the context's current point (held in nextPoint) to the point
     * after it (held in currentPoint) by the share of distance still ahead. For a 1000 m leg of
     * 120000 ms with the user 250 m from the current point, 750/1000 × 120000 gives 90000 ms.
     * Returns 0 when the current point is the last.
     */
    private long estimateNextStopRemainingTime(PRouteLocation recentLocation) {
        int currentPointIndex = navigationContext.getCurrentStick().getRegularPoints()
                .indexOf(navigationContext.getCurrentPoint());
        if (currentPointIndex < navigationContext.getCurrentStick().getRegularPoints().size() - 1) {

            PRoutePoint nextPoint = navigationContext.getCurrentPoint();
            PRoutePoint currentPoint =
                    navigationContext.getCurrentStick().getRegularPoints().get(currentPointIndex + 1);

            long timeToTravel = currentPoint.getArrivalTime().getTime() - nextPoint.getTime().getTime();

            double distanceBetweenPoints =
                    distanceMeasure.distance(nextPoint.getLocation(), currentPoint.getLocation());
            double distanceLeft = distanceBetweenPoints - distanceMeasure.distance(nextPoint.getLocation(), recentLocation);

            return (long) ((distanceLeft / distanceBetweenPoints) * timeToTravel);
        }

        return 0;
    }

    /**
     * Scheduled time from the following point's departure to the last point's arrival. The index
     * test requires a point beyond the following one; otherwise the result is 0, because
     * estimateNextStopRemainingTime already covers that final leg.
     */
    private long countStickRemainingTimeFromNextPoint() {
        int currentPointIndex = navigationContext.getCurrentStick().getRegularPoints()
                .indexOf(navigationContext.getCurrentPoint());
        if (currentPointIndex < navigationContext.getCurrentStick().getRegularPoints().size() - 2) {
            PRoutePoint currentPoint =
                    navigationContext.getCurrentStick().getRegularPoints().get(currentPointIndex + 1);
            PRoutePoint lastStop = navigationContext.getCurrentStick().getLastRegularPoint();

            return lastStop.getArrivalTime().getTime() - currentPoint.getTime().getTime();

        }

        return 0;
    }

    /**
     * Uses straight-line distance at 1.111 m/s. The cast truncates to whole seconds before
     * scaling, so 100 m gives 90 s, which is 90000 ms. A null location counts as a walk of zero
     * time.
     */
    private long estimateWalkTime(PRouteLocation currentLocation, PRouteLocation expectedLocation) {
        if (currentLocation == null || expectedLocation == null) {
            return 0;
        }
        double distanceLeft = distanceMeasure.distance(currentLocation, expectedLocation);

        // c = (d/vfoot)*1000 where vfoot = 4 km/h = 1.111 m/s, c = resulting time in ms
        return (long) (distanceLeft / 1.111f) * 1000;
    }

    /**
     * Skips a single foot stick after the current one to reach the stick the traveller must board.
     * It reads the next stick's transport type, which is why notifyOnLate checks the last-stick
     * flags before calling it.
     */
    private PStickRoute getNextTransportStick() {
        PStickRoute nextStick = navigationContext.getCurrentStick().getNextStick();
        if (nextStick.getTransportType() == ETransportType.FOOT) {
            // get next transport stick
            return navigationContext.getCurrentStick().getNextStick().getNextStick();
        }
        return navigationContext.getCurrentStick().getNextStick();
    }

    /**
     * Wall-clock milliseconds, subtracted from the route point's time in countRemainingTime.
     */
    private long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
