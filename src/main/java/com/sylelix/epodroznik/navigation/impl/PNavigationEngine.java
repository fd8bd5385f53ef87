package com.sylelix.epodroznik.navigation.impl;

import com.sylelix.epodroznik.navigation.IDistanceMeasure;
import com.sylelix.epodroznik.navigation.ILocationProvider;
import com.sylelix.epodroznik.navigation.ILocationProviderListener;
import com.sylelix.epodroznik.navigation.INavigationEngine;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.IRouteDetectorListener;
import com.sylelix.epodroznik.navigation.ITimeAccuracyGuard;
import com.sylelix.epodroznik.navigation.ITimeAccuracyGuardListener;
import com.sylelix.epodroznik.navigation.ITimelyArrivalDetectorListener;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.datamodel.PUserLocationInfo;
import com.sylelix.epodroznik.navigation.impl.engine.PRouteDetector;
import com.sylelix.epodroznik.navigation.impl.fsm.PInitialNavigationState;
import com.sylelix.epodroznik.navigation.impl.fsm.PNavigationContext;
import com.sylelix.epodroznik.navigation.impl.fsm.PNavigationState;
import com.sylelix.epodroznik.navigation.log.ILogger;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The navigation engine. Location fixes go through the route detector; its events, the expected
 * arrivals of the timely-arrival detector and a periodic tick drive the navigation states, which
 * talk to the output. The time accuracy guard reports a late user as a notification.
 * <p>
 * Events are handled one at a time (locked on the engine). stop() takes another lock, so an
 * output may stop the engine from within a callback.
 */
public class PNavigationEngine implements INavigationEngine, ILocationProviderListener, IRouteDetectorListener,
        ITimelyArrivalDetectorListener, ITimeAccuracyGuardListener {

    /**
     * Interval of the tick refreshing time-dependent prompts.
     */
    private static final long TICK_INTERVAL = 10 * 1000L;

    private final ILoggerFactory loggerFactory;
    private final ILogger logger;
    private final ILocationProvider locationProvider;
    private final IDistanceMeasure distanceMeasure;
    private final INavigationMessageProvider messageProvider;
    private final PRouteDetector routeDetector;
    private final PTimelyArrivalDetector timelyArrivalDetector;
    private final Object lifecycleLock = new Object();

    private volatile boolean running;
    private volatile boolean initializing;
    private volatile INavigationOutput output;
    private volatile PNavigationContext navigationContext;
    private volatile PTimeAccuracyGuard timeAccuracyGuard;
    private PNavigationState state;
    private ScheduledExecutorService ticker;

    public PNavigationEngine(ILoggerFactory loggerFactory, ILocationProvider locationProvider,
            IDistanceMeasure distanceMeasure, INavigationMessageProvider messageProvider) {
        this.loggerFactory = loggerFactory;
        this.logger = loggerFactory.getClassLogger(this);
        this.locationProvider = locationProvider;
        this.distanceMeasure = distanceMeasure;
        this.messageProvider = messageProvider;
        routeDetector = new PRouteDetector(loggerFactory, distanceMeasure);
        routeDetector.addListener(this);
        timelyArrivalDetector = new PTimelyArrivalDetector(routeDetector, loggerFactory);
        timelyArrivalDetector.addListener(this);
    }

    @Override
    public void start(PConnectionRoute route, INavigationOutput output) {
        // the engine lock first, in the same order as a callback stopping the engine
        synchronized (this) {
        synchronized (lifecycleLock) {
            stop();
            logger.info("Starting navigation");
            synchronized (this) {
                this.output = output;
                navigationContext = new PNavigationContext(route);
                routeDetector.start(route);
                timelyArrivalDetector.start(route);
                state = new PInitialNavigationState(navigationContext, output, messageProvider, distanceMeasure,
                        loggerFactory);
                state.enter();
                // running before the guard's thread starts, which may report at once
                initializing = true;
                running = true;
                // a new guard each time
                timeAccuracyGuard = new PTimeAccuracyGuard(loggerFactory, locationProvider, distanceMeasure,
                        messageProvider);
                timeAccuracyGuard.addListener(this);
                timeAccuracyGuard.start(navigationContext);
                ticker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "PNavigationEngine Tick");
                        t.setDaemon(true);
                        return t;
                    }
                });
                ticker.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        onTick();
                    }
                }, TICK_INTERVAL, TICK_INTERVAL, TimeUnit.MILLISECONDS);
            }
            locationProvider.addListener(this);
        }
        }
    }

    @Override
    public void stop() {
        synchronized (lifecycleLock) {
            if (!running) {
                return;
            }
            logger.info("Stopping navigation");
            running = false;
            locationProvider.removeListener(this);
            ticker.shutdownNow();
            timeAccuracyGuard.stop();
            timelyArrivalDetector.stop();
            routeDetector.stop();
            output.onNavigationStopped();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public ITimeAccuracyGuard getTimeAccuracyGuard() {
        return timeAccuracyGuard;
    }

    @Override
    public boolean isInitializing() {
        return initializing;
    }

    @Override
    public PNavigationContext getNavigationContext() {
        return navigationContext;
    }

    @Override
    public synchronized void onLocationChanged(PUserLocationInfo location) {
        if (!running) {
            return;
        }
        if (initializing) {
            initializing = false;
            output.onNavigationStarting();
            changeState(state.gotoNextState());
        }
        routeDetector.handleLocationUpdate(location);
    }

    private synchronized void onTick() {
        if (running && !initializing) {
            changeState(state.gotoNextState());
        }
    }

    @Override
    public synchronized void onStickStarted(PStickRoute stick, PRoutePoint boardingStop) {
        if (running) {
            changeState(state.gotoNextStateOnStickStarted(stick, boardingStop));
        }
    }

    @Override
    public synchronized void onStopApproaching(PRoutePoint stop) {
        if (running) {
            changeState(state.gotoNextStateOnStopApproaching(stop));
        }
    }

    @Override
    public synchronized void onStopReached(PRoutePoint stop) {
        if (running) {
            changeState(state.gotoNextStateOnStopReached(stop));
        }
    }

    /**
     * A missed stop was passed: taken as reached.
     */
    @Override
    public synchronized void onMissedStop(PRoutePoint stop) {
        if (running) {
            changeState(state.gotoNextStateOnStopReached(stop));
        }
    }

    @Override
    public synchronized void onGotLost() {
        if (running) {
            output.showGotLostNotification(messageProvider.getGotLostNotification());
        }
    }

    @Override
    public synchronized void onFootstep(int delta) {
        if (running) {
            changeState(state.gotoNextStateOnFootStep(delta));
        }
    }

    /**
     * A stop with an unknown location is reached by the timetable: taken as reached.
     */
    @Override
    public synchronized void onExpectedArrival(PRoutePoint stop) {
        if (running) {
            changeState(state.gotoNextStateOnStopReached(stop));
        }
    }

    /**
     * Called on the guard's thread while the guard is locked, so it takes no engine lock (stop()
     * waits for the guard).
     */
    @Override
    public void onLateForStickDetected(PStickRoute nextTransportStick) {
        if (running) {
            output.showLateForStickNotification(messageProvider.getLateForStickNotification(
                    nextTransportStick.getTransportType(), nextTransportStick.getCarrName(),
                    nextTransportStick.getSourceCaption()));
        }
    }

    private void changeState(PNavigationState nextState) {
        if (nextState != state) {
            state.leave();
            state = nextState;
            state.enter();
        }
    }
}
