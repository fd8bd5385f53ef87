package com.sylelix.epodroznik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.SearchingResultWithSellingData;
import com.sylelix.epodroznik.android.datamodel.suggestions.City;
import com.sylelix.epodroznik.android.datamodel.suggestions.CurrentLocationSuggestion;
import com.sylelix.epodroznik.android.navigation.PNavigationService;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.navigation.INavigationManager;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The navigation screen on a connection found on the replacement server: from the user's
 * position about 370 m from Kraków, Dworzec MDA, by bus A1 (tomorrow 07:00) to Tarnów, with the
 * positions fed through the location manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavigationActivityTest.ShadowZoomButtonsController.class)
public class NavigationActivityTest {

    /**
     * Robolectric's framework resources give the zoom buttons of the map no controls; osmdroid
     * sets their state on every zoom.
     */
    @Implements(ZoomButtonsController.class)
    public static class ShadowZoomButtonsController {
        @Implementation
        protected void setZoomInEnabled(boolean enabled) {
        }

        @Implementation
        protected void setZoomOutEnabled(boolean enabled) {
        }
    }

    private static final double START_LATITUDE = 50.0708;
    private static final double START_LONGITUDE = 19.9512;

    private ReplacementServer server;
    private ShadowLocationManager locationManager;
    private PNavigationService service;
    private long fixTime = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
        DI.INSTANCE.getAppProperties().setTilesServerUrl(server.getTilesUrl());
        new UserProfileManager().switchToDefaultUser();

        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // bindService does not create services under Robolectric
        service = Robolectric.setupService(PNavigationService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, PNavigationService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        DI.INSTANCE.getNavigationManager().stop();
        server.stop();
    }

    @Test
    public void walkWaitRideArriveAlongTheFoundConnection() throws Exception {
        NavigationActivity activity = startNavigation();

        feed(START_LATITUDE, START_LONGITUDE, 0);
        assertEquals("Idź na przystanek Kraków, Dworzec MDA.", header(activity));
        assertTrue(text(activity, R.id.activity_navigation_footer_prompt, R.id.component_navigation_prompt_message)
                .startsWith("Wsiądź w autobus"));
        // the walk to the stop, then the stops of the bus
        List<String> rows = rows(activity);
        assertEquals(5, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("+Przejście"));
        assertTrue(rows.get(1), rows.get(1).startsWith("-") && rows.get(1).endsWith("Kraków, Dworzec MDA"));
        assertTrue(rows.get(4), rows.get(4).startsWith("-") && rows.get(4).endsWith("Tarnów, Dworzec"));

        // the map instead of the list, and back
        activity.findViewById(R.id.activity_navigation_switch_view_button).performClick();
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.activity_navigation_content);
        assertEquals(2, content.getChildCount());
        assertEquals(View.INVISIBLE, content.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
        activity.findViewById(R.id.activity_navigation_switch_view_button).performClick();
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, content.getChildAt(1).getVisibility());

        feed(50.0696, 19.9495, 0);
        feed(50.0683, 19.9477, 0); // at the stop
        assertTrue(header(activity), header(activity).startsWith("Wsiądź w autobus")
                && header(activity).contains("(Kraków, Dworzec MDA - Tarnów, Dworzec)"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_navigation_header_prompt)
                .findViewById(R.id.component_navigation_prompt_time_icon).getVisibility());
        assertEquals("[+, +, -, -, -]", visited(activity));

        feed(50.0663, 19.9504, 10); // the bus leaves
        feed(50.0583, 19.9585, 10); // Rondo Grzegórzeckie
        assertTrue(header(activity), header(activity).startsWith("Jedź i wysiądź na przystanku Tarnów, Dworzec."));
        assertTrue(header(activity), header(activity).contains("Następny przystanek: Bochnia, Dworzec"));
        assertEquals("[+, +, +, -, -]", visited(activity));

        feed(50.03, 20.10, 10);
        feed(49.969, 20.43, 10); // Bochnia
        feed(49.99, 20.70, 10);
        feed(50.0125, 20.9853, 10); // 200 m before Tarnów
        assertTrue(dialogShows("Wysiądź na następnym przystanku: Tarnów, Dworzec."));
        feed(50.013, 20.988, 0);

        assertEquals("Dotarłeś do celu.", header(activity));
        assertEquals("[+, +, +, +, +]", visited(activity));
        assertFalse(DI.INSTANCE.getNavigationManager().isNavigationInProgress());
    }

    @Test
    public void noPositionFor90SecondsEndsTheNavigation() throws Exception {
        NavigationActivity activity = startNavigation();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));

        assertEquals("Nie udało się ustalić położenia. Nawigacja została zakończona.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(activity.isFinishing());
        assertFalse(DI.INSTANCE.getNavigationManager().isNavigationInProgress());
    }

    @Test
    public void positionFarFromTheRouteIsReportedThenTheLateAlertSearchesFromTheNextStop() throws Exception {
        NavigationActivity activity = startNavigation();

        feed(52.2289, 21.0031, 0); // Warszawa

        assertTrue(dialogShows("Jesteś daleko od trasy."));
        assertTrue(DI.INSTANCE.getNavigationManager().isNavigationInProgress());

        // too far to walk to the bus in time: the guard, checking every 5 s, raises the alert
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogShows("Możesz się spóźnić");
            }
        });
        assertTrue(dialogShows("z przystanku Kraków, Dworzec MDA."));
        final NotificationManager notifications = (NotificationManager) activity.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // its sound, posted by the guard's thread after the dialog
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() == 1;
            }
        });
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Tak");

        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectionSearchParamsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Kraków, Dworzec MDA", search.getStringExtra("FROM_INTENT_KEY"));
        assertTrue(activity.isFinishing());
        assertFalse(DI.INSTANCE.getNavigationManager().isNavigationInProgress());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void navigationInTheBackgroundShowsTheRouteInItsNotification() throws Exception {
        NavigationActivity activity = startNavigation();
        feed(START_LATITUDE, START_LONGITUDE, 0);

        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Nawiguj w tle");

        assertTrue(activity.isFinishing());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Kraków, Dworzec MDA - Tarnów, Dworzec",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(DI.INSTANCE.getNavigationManager().isNavigationInProgress());
    }

    @Test
    public void navigationStoppedBeforeTheServiceConnectsReleasesTheService() {
        PConnectionRoute route = new PConnectionRoute();
        route.setSticks(new ArrayList<PStickRoute>());
        INavigationManager manager = DI.INSTANCE.getNavigationManager();
        manager.start(route);
        manager.stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertFalse(manager.isNavigationInProgress());
    }

    @Test
    public void openedFromANotificationWithNoNavigationRunningCloses() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)).setup().get();

        assertTrue(activity.isFinishing());
    }

    /**
     * Searches the connection, keeps it as the result screen does and opens the navigation with
     * its index, as the details screen does; returns once the navigation waits for a position.
     */
    private NavigationActivity startNavigation() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 6);
        tomorrow.set(Calendar.MINUTE, 0);
        ConnectionSearchingParams params = new ConnectionSearchingParams();
        params.setDate(tomorrow.getTime());
        params.setTime(tomorrow.getTime());
        params.setFromEntity(new CurrentLocationSuggestion(START_LATITUDE, START_LONGITUDE));
        City tarnow = new City();
        tarnow.setName("Tarnów");
        params.setToEntity(tarnow);
        SearchingResultWithSellingData found = WebServiceHelper.getWebService().searchConnections(null,
                START_LATITUDE, START_LONGITUDE, "Tarnów", null, null, tomorrow.getTime(), false, null, false, null,
                DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo()));
        EPApplication.getDataStore().setConnectionSearchingParams(params);
        EPApplication.getDataStore().setConnectionSearchingResults(found.getResults());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class);
        intent.putExtra("SEARCH_RESULT_INTENT_KEY", 0);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        final INavigationManager manager = DI.INSTANCE.getNavigationManager();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.isInitializing();
            }
        });
        return activity;
    }

    private void feed(double latitude, double longitude, float speed) {
        fixTime += 60000L;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(fixTime);
        location.setElapsedRealtimeNanos(fixTime * 1000000L);
        if (speed > 0) {
            location.setSpeed(speed);
        }
        locationManager.simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the route is loaded on threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    private static String header(NavigationActivity activity) {
        return text(activity, R.id.activity_navigation_header_prompt, R.id.component_navigation_prompt_message);
    }

    private static String text(NavigationActivity activity, int promptId, int textId) {
        return ((TextView) activity.findViewById(promptId).findViewById(textId)).getText().toString();
    }

    /**
     * The rows of the list: "+" when visited, then the texts of the row.
     */
    private static List<String> rows(NavigationActivity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.activity_navigation_content);
        ViewGroup list = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder texts = new StringBuilder(
                    row.findViewById(R.id.item_navigation_stop_selector_marker_id).getVisibility() == View.VISIBLE
                            ? "+" : "-");
            collectTexts(row.findViewById(R.id.item_navigation_stop_description_id), texts);
            rows.add(texts.toString());
        }
        return rows;
    }

    private static String visited(NavigationActivity activity) {
        List<String> visited = new ArrayList<String>();
        for (String row : rows(activity)) {
            visited.add(row.substring(0, 1));
        }
        return visited.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString().contains(text);
    }
}
