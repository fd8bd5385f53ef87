package com.sylelix.epodroznik.navigation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.ILocationProvider;
import com.sylelix.epodroznik.navigation.ILocationProviderListener;
import com.sylelix.epodroznik.navigation.INavigationMessageProvider;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.datamodel.PUserLocationInfo;
import com.sylelix.epodroznik.navigation.log.ILogger;

/**
 * The engine on a small route going north along one meridian: a 400 m walk Start - Przystanek,
 * then bus 118 Przystanek - Rondo - Cel (1 km per stop).
 */
public class PNavigationEngineTest {

    private static final double LON = 21.0;
    private static final double START = 52.2300;
    private static final double STOP = 52.2336;
    private static final double RONDO = 52.2426;
    private static final double CEL = 52.2516;

    private final TestLocationProvider locationProvider = new TestLocationProvider();
    private final RecordingOutput output = new RecordingOutput();
    private final PNavigationEngine engine = new PNavigationEngine(owner -> new SilentLogger(), locationProvider,
            new PDistanceMeasure(), new TextProvider());
    private long fixTime = System.currentTimeMillis();

    @After
    public void tearDown() {
        engine.stop();
    }

    @Test
    public void walkWaitRideArrive() {
        engine.start(route(10), output);
        assertTrue(engine.isInitializing());

        feed(START, 0);
        feed(52.2318, 0);
        feed(STOP, 0);
        feed(52.2363, 10f); // the bus leaves
        feed(52.2395, 10f);
        feed(RONDO, 10f);
        feed(52.2466, 10f);
        feed(52.2498, 10f); // 200 m before the last stop
        feed(CEL, 0);

        assertEquals(Arrays.asList("FOOT:Przystanek", "BOARD:118 Przystanek-Cel [waiting]", "RIDE:Cel/Rondo",
                "RIDE:Cel/Cel", "TARGET"), output.prompts());
        assertEquals(Arrays.asList("starting", "LEAVE-NEXT:Cel", "LEAVE:Cel", "target"), output.events());
    }

    @Test
    public void positionFarFromRouteIsLost() {
        engine.start(route(10), output);

        feed(54.0, 0); // about 200 km north

        assertEquals(Arrays.asList("starting", "LOST"), output.events());
        assertEquals("Start", engine.getNavigationContext().getCurrentPoint().getCaption());
    }

    @Test
    public void lateForTheBusIsReported() throws InterruptedException {
        // the bus leaves in one minute, the walk of 400 m takes six
        engine.start(route(1), output);

        assertTrue(output.late.await(30, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("LATE:118 Przystanek"), output.events());
    }

    @Test
    public void stopWithUnknownLocationIsReachedByTimetableAfterBoarding() throws InterruptedException {
        // Rondo has no location; by the timetable the bus is there 200 ms after leaving
        engine.start(route(10, false), output);

        feed(START, 0);
        feed(STOP, 0);
        feed(52.2363, 10f); // the bus leaves

        long end = System.currentTimeMillis() + 2000;
        while (!output.prompts().contains("RIDE:Cel/Cel") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("FOOT:Przystanek", "BOARD:118 Przystanek-Cel [waiting]", "RIDE:Cel/Rondo",
                "RIDE:Cel/Cel"), output.prompts());
    }

    private void feed(double latitude, float speed) {
        fixTime += 60000L;
        PUserLocationInfo fix = new PUserLocationInfo(new PRouteLocation(latitude, LON), fixTime);
        if (speed > 0) {
            fix.setSpeed(speed);
        }
        locationProvider.feed(fix);
    }

    private static PConnectionRoute route(int minutesToDeparture) {
        return route(minutesToDeparture, true);
    }

    /**
     * The bus leaves the stop in the given number of minutes and takes 2 minutes per stop; to
     * Rondo only 200 ms when Rondo's location is unknown.
     */
    private static PConnectionRoute route(int minutesToDeparture, boolean rondoLocationKnown) {
        long departure = System.currentTimeMillis() + minutesToDeparture * 60000L;
        PRoutePoint rondo = point("Rondo", RONDO, new Date(departure + (rondoLocationKnown ? 120000L : 200L)));
        if (!rondoLocationKnown) {
            rondo.setLocation(null);
        }
        PStickRoute walk = stick(ETransportType.FOOT, null, -1,
                point("Start", START, null), point("Przystanek", STOP, null));
        PStickRoute bus = stick(ETransportType.BUS_NORMAL, "118", 0,
                point("Przystanek", STOP, new Date(departure)),
                rondo,
                point("Cel", CEL, new Date(departure + 240000L)));
        PConnectionRoute route = new PConnectionRoute();
        route.setSticks(new ArrayList<PStickRoute>(Arrays.asList(walk, bus)));
        return route;
    }

    private static PStickRoute stick(ETransportType type, String carrName, int resultIndex, PRoutePoint... points) {
        PStickRoute stick = new PStickRoute();
        stick.setTransportType(type);
        stick.setCarrName(carrName);
        stick.setShortName(carrName);
        stick.setSourceCaption(points[0].getCaption());
        stick.setTargetCaption(points[points.length - 1].getCaption());
        stick.setStickIndex(resultIndex);
        stick.setStickListSize(1);
        for (int i = 0; i < points.length; i++) {
            points[i].setResultIndex(i);
        }
        stick.setRegularPoints(new ArrayList<PRoutePoint>(Arrays.asList(points)));
        return stick;
    }

    private static PRoutePoint point(String caption, double latitude, Date time) {
        PRoutePoint point = new PRoutePoint();
        point.setCaption(caption);
        point.setLocation(new PRouteLocation(latitude, LON));
        point.setTime(time);
        point.setArrivalTime(time);
        return point;
    }

    private static class TestLocationProvider implements ILocationProvider {
        private final List<ILocationProviderListener> listeners = new CopyOnWriteArrayList<ILocationProviderListener>();
        private volatile PUserLocationInfo location;

        void feed(PUserLocationInfo fix) {
            location = fix;
            for (ILocationProviderListener listener : listeners) {
                listener.onLocationChanged(fix);
            }
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public PUserLocationInfo getLocation() {
            return location;
        }

        @Override
        public void addListener(ILocationProviderListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(ILocationProviderListener listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Records the prompts (consecutive repeats dropped) and the other events, in order.
     */
    private static class RecordingOutput implements INavigationOutput {
        private final List<String> prompts = new CopyOnWriteArrayList<String>();
        private final List<String> events = new CopyOnWriteArrayList<String>();
        final CountDownLatch late = new CountDownLatch(1);

        List<String> prompts() {
            return prompts;
        }

        List<String> events() {
            return events;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onNavigationStarting() {
            events.add("starting");
        }

        @Override
        public void onNavigationStopped() {
        }

        @Override
        public void onTargetReached() {
            events.add("target");
        }

        @Override
        public void refreshContentView() {
        }

        @Override
        public void centerOnStop(PStickRoute stick, PRoutePoint stop) {
        }

        @Override
        public void showNavigationPrompt(PStickRoute stick, String prompt, String distanceInfo, float stickProgress,
                boolean showDistanceInfoAlert, boolean isWaitingForStickBegin) {
            String text = prompt + (isWaitingForStickBegin ? " [waiting]" : "");
            if (prompts.isEmpty() || !prompts.get(prompts.size() - 1).equals(text)) {
                prompts.add(text);
            }
        }

        @Override
        public void showNextStickPrompt(PStickRoute nextStick, String prompt) {
        }

        @Override
        public void showStickLastStopNotification(String title, String message) {
            events.add(message);
        }

        @Override
        public void showBeforeStickLastStopNotification(String title, String message) {
            events.add(message);
        }

        @Override
        public void showLateForStickNotification(String message) {
            events.add(message);
            late.countDown();
        }

        @Override
        public void showGotLostNotification(String message) {
            events.add(message);
        }

        @Override
        public void hideNavigationNotification() {
        }
    }

    private static class TextProvider implements INavigationMessageProvider {
        @Override
        public String formatTimeDifference(long ms) {
            return ms / 60000 + " min";
        }

        @Override
        public String getFootDistance(int metres) {
            return metres + " m";
        }

        @Override
        public String getFootLastStickPrompt() {
            return "FOOT:target";
        }

        @Override
        public String getFootPrompt(String stopCaption) {
            return "FOOT:" + stopCaption;
        }

        @Override
        public String getNextFootLastStickPrompt() {
            return "NEXT-FOOT:target";
        }

        @Override
        public String getNextFootStickPrompt(String targetCaption) {
            return "NEXT-FOOT:" + targetCaption;
        }

        @Override
        public String getNextStickPrompt(ETransportType type, String carrName, String sourceCaption,
                String targetCaption) {
            return "BOARD:" + carrName + " " + sourceCaption + "-" + targetCaption;
        }

        @Override
        public String getLeaveTransportOnCurrentStopTitle() {
            return "LEAVE";
        }

        @Override
        public String getLeaveTransportOnCurrentStopNotification(String stopCaption) {
            return "LEAVE:" + stopCaption;
        }

        @Override
        public String getLeaveTransportOnNextStopTitle() {
            return "LEAVE-NEXT";
        }

        @Override
        public String getLeaveTransportOnNextStopNotification(String stopCaption) {
            return "LEAVE-NEXT:" + stopCaption;
        }

        @Override
        public String getTransportStickPrompt(String lastStopCaption, String nextStopCaption) {
            return "RIDE:" + lastStopCaption + "/" + nextStopCaption;
        }

        @Override
        public String getStopsLeft(int stops) {
            return stops + " stops";
        }

        @Override
        public String getTargetReachedPrompt() {
            return "TARGET";
        }

        @Override
        public String getGotLostNotification() {
            return "LOST";
        }

        @Override
        public String getLateForStickNotification(ETransportType type, String carrName, String sourceCaption) {
            return "LATE:" + carrName + " " + sourceCaption;
        }
    }

    private static class SilentLogger implements ILogger {
        @Override
        public void debug(String msg) {
        }

        @Override
        public void info(String msg) {
        }

        @Override
        public void warn(String msg) {
        }

        @Override
        public void error(String msg) {
        }
    }
}
