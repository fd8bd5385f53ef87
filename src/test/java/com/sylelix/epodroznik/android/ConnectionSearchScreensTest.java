package com.sylelix.epodroznik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.adapters.PriceDetailsAdapter;
import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.StickPriceDetails;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.ui.components.SuggestionView;
import com.sylelix.epodroznik.android.ui.components.forms.ConnectionSearchExtender;
import com.sylelix.epodroznik.android.ui.components.forms.ConnectionSearchingParamsForm;
import com.sylelix.epodroznik.android.ui.components.forms.SearchingParamsForm;
import com.sylelix.epodroznik.android.ui.components.forms.TimeTableSearchingParamsForm;
import com.sylelix.epodroznik.android.ui.components.selectors.DateSelector;
import com.sylelix.epodroznik.android.ui.components.selectors.SelectorBase;
import com.sylelix.epodroznik.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The connection search through its screens, against the replacement server: the form, the
 * results with a later page, change criteria, the way back, no result, the details tabs, the buy
 * button, the favourites drawer, the form's error for a missing place, "from" given by the
 * navigation, and the timetables.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionSearchScreensTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
        new UserProfileManager().switchToDefaultUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the web-service calls run on threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    private static ConnectionSearchParamsActivity openSearch(Intent intent) {
        return Robolectric.buildActivity(ConnectionSearchParamsActivity.class, intent).setup().get();
    }

    /** Opens the place field's selector, types the text and picks the suggestion with the name. */
    private static void pickPlace(SearchingParamsForm form, int fieldId, String typed, final String name)
            throws Exception {
        form.findViewById(fieldId).performClick();
        final SelectorBase<?> selector = (SelectorBase<?>) form.getSelectorDialog().getContent();
        ((EditText) selector.findViewById(R.id.component_selector_search_text)).setText(typed);
        final ListView list = (ListView) selector.findViewById(R.id.component_selector_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return positionOf(list.getAdapter(), name) >= 0;
            }
        });
        int position = positionOf(list.getAdapter(), name);
        list.performItemClick(null, position, position);
    }

    private static int positionOf(ListAdapter adapter, String name) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(((ISugesstion) adapter.getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Fills the two places, departing at 06:00 tomorrow, through the form. */
    private static ConnectionSearchingParamsForm fillForm(ConnectionSearchParamsActivity activity, String fromTyped,
            String from, String toTyped, String to) throws Exception {
        ConnectionSearchingParamsForm form = (ConnectionSearchingParamsForm) activity
                .findViewById(R.id.activity_connection_search_params_form);
        pickPlace(form, R.id.component_form_connection_search_params_from, fromTyped, from);
        pickPlace(form, R.id.component_form_connection_search_params_to, toTyped, to);
        form.findViewById(R.id.component_form_connection_search_params_date).performClick();
        DateSelector dateSelector = (DateSelector) form.getSelectorDialog().getContent();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 6);
        tomorrow.set(Calendar.MINUTE, 0);
        dateSelector.setDate(tomorrow.getTime());
        dateSelector.findViewById(R.id.component_date_selector_ok).performClick();
        return form;
    }

    /** Searches from the filled form and opens the result screen it starts, with its first answer. */
    private ConnectionSearchResultActivity search(String fromTyped, String from, String toTyped, String to)
            throws Exception {
        ConnectionSearchParamsActivity search = openSearch(new Intent());
        fillForm(search, fromTyped, from, toTyped, to);
        search.findViewById(R.id.activity_connection_search_search).performClick();
        Intent results = null;
        for (Intent started; (started = shadowOf(search).getNextStartedActivity()) != null;) {
            results = started;
        }
        assertEquals(ConnectionSearchResultActivity.class.getName(), results.getComponent().getClassName());
        final ConnectionSearchResultActivity activity = Robolectric
                .buildActivity(ConnectionSearchResultActivity.class, results).setup().get();
        waitFor(() -> !results(activity).isEmpty()
                || activity.findViewById(R.id.activity_connection_search_results_empty).getVisibility() == View.VISIBLE);
        return activity;
    }

    private ConnectionSearchResultActivity searchKrakowTarnow() throws Exception {
        return search("Krak", "Kraków", "Tarn", "Tarnów");
    }

    /** The row of the first result. */
    private static View firstRow(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.activity_connection_search_result_scroll_view);
        int row = 0;
        while (list.getAdapter().getItem(row) == null) {
            row++;
        }
        return list.getAdapter().getView(row, null, list);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<SingleSearchingResult> results(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.activity_connection_search_result_scroll_view))
                .getAdapter();
        List<SingleSearchingResult> results = new ArrayList<SingleSearchingResult>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                results.add((SingleSearchingResult) adapter.getItem(i));
            }
        }
        return results;
    }

    private static List<String> departures(Activity activity) {
        List<String> departures = new ArrayList<String>();
        for (SingleSearchingResult result : results(activity)) {
            departures.add(DateFormat.format("kk:mm", result.getDepartureTime()).toString());
        }
        return departures;
    }

    @Test
    public void myLocationWithOnlyTheApproximatePermissionFillsThePlace() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) application.getSystemService(
                Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(50.0683);
        fix.setLongitude(19.9477);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        ConnectionSearchParamsActivity activity = openSearch(new Intent());
        ConnectionSearchingParamsForm form = (ConnectionSearchingParamsForm) activity
                .findViewById(R.id.activity_connection_search_params_form);

        form.findViewById(R.id.component_form_connection_search_params_from).performClick();
        ((View) form.getSelectorDialog().getContent()).findViewById(R.id.component_selector_my_location).performClick();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNotNull(form.getFormData().getFromEntity());
    }

    @Test
    public void theAppsOwnPromptComesBeforeAPermissionsFirstRequest() {
        final List<Runnable> prompts = new ArrayList<Runnable>();
        ConnectionSearchParamsActivity activity = openSearch(new Intent());
        activity.getPermissionHelper().check(Manifest.permission.ACCESS_FINE_LOCATION)
                .onSuccess(() -> { }).onDenied(() -> { })
                .withPromptBeforeRun(prompts::add).run();

        assertEquals(1, prompts.size());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        prompts.get(0).run();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void searchFromAToBListsTheServersConnectionsAndALaterPage() throws Exception {
        final ConnectionSearchResultActivity activity = searchKrakowTarnow();
        // line A1 from both Kraków stops at 07:00 and 07:11, then the 12:00 run
        assertEquals("[07:00, 07:11, 12:00]", departures(activity).toString());
        StickWithSellingData stick = results(activity).get(0).getSticks().get(0);
        assertEquals("Kraków, Dworzec MDA", stick.getSourceStop().getStopName());
        assertEquals("Tarnów, Dworzec", stick.getTargetStop().getStopName());

        activity.findViewById(R.id.component_connection_search_extender_button_later).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return departures(activity).size() == 6;
            }
        });
        // the 12:11 ride and the next day's first two
        assertEquals("[07:00, 07:11, 12:00, 12:11, 07:00, 07:11]", departures(activity).toString());

        // hidden, then shown again, both buttons come back
        ConnectionSearchExtender extender = (ConnectionSearchExtender) activity
                .findViewById(R.id.activity_connection_search_results_extender);
        extender.showEarlierAndLaterButtons(false);
        extender.showEarlierAndLaterButtons(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.component_connection_search_extender_button_earlier)
                .getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.component_connection_search_extender_button_later)
                .getVisibility());
    }

    @Test
    public void changeCriteriaRestoresTheForm() throws Exception {
        ConnectionSearchResultActivity activity = searchKrakowTarnow();
        activity.findViewById(R.id.component_connection_search_extender_button_change_second).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectionSearchParamsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("RESTORE_INSTANCE", false));

        ConnectionSearchParamsActivity search = openSearch(back);
        ConnectionSearchingParams params = ((ConnectionSearchingParamsForm) search
                .findViewById(R.id.activity_connection_search_params_form)).getFormData();
        assertEquals("Kraków", params.getFromEntity().getName());
        assertEquals("Tarnów", params.getToEntity().getName());
    }

    @Test
    public void detailsShowTheRouteAndThePricesTab() throws Exception {
        ConnectionSearchResultActivity activity = searchKrakowTarnow();
        firstRow(activity).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectionDetailsActivity.class.getName(), details.getComponent().getClassName());

        final ConnectionDetailsActivity detailsActivity = Robolectric
                .buildActivity(ConnectionDetailsActivity.class, details).setup().get();
        final ListView list = (ListView) detailsActivity.findViewById(R.id.activity_connection_details_list);
        // route tab: the one stick of the direct ride
        assertEquals(1, list.getAdapter().getCount());

        detailsActivity.findViewById(R.id.activity_connection_details_tab_price).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() instanceof PriceDetailsAdapter && list.getAdapter().getCount() == 1
                        && ((PriceDetailsAdapter) list.getAdapter()).getItem(0).second.getWholePrice() != null;
            }
        });
        StickPriceDetails prices = ((PriceDetailsAdapter) list.getAdapter()).getItem(0).second;
        // the server's three reduced tariffs, off the normal price
        assertEquals(3, prices.getDiscounts().size());

        // the carrier row opens the carrier's card with its tariffs
        withText(list.getAdapter().getView(0, null, list), detailsActivity.getString(R.string.ep_str_search_carrier_info))
                .performClick();
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(card, "Małopolskie Linie Autobusowe"));
        assertNotNull(card.findViewById(R.id.component_tariff_view_header));
        detailsActivity.findViewById(R.id.activity_connection_details_navigate).performClick();
        Intent navigation = shadowOf(detailsActivity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), navigation.getComponent().getClassName());
        assertEquals(0, navigation.getIntExtra(ConnectionSearchResultActivity.SEARCH_RESULT_INDEX_KEY, -1));
    }

    @Test
    public void theWayBackSearchesFromTheOtherPlace() throws Exception {
        final ConnectionSearchResultActivity activity = searchKrakowTarnow();
        activity.findViewById(R.id.component_connection_search_extender_button_return_connection).performClick();
        waitFor(() -> !results(activity).isEmpty()
                && "Tarnów, Dworzec".equals(results(activity).get(0).getFirstStick().getSourceStop().getStopName()));
        // the one run back, tomorrow to both Kraków stops, then the day after
        assertEquals("[16:00, 16:00, 16:00]", departures(activity).toString());
        // kept as the search, for change criteria
        assertEquals("Tarnów", EPApplication.getDataStore().getConnectionSearchingParams().getFromEntity().getName());
    }

    @Test
    public void noConnectionShowsNothingFound() throws Exception {
        ConnectionSearchResultActivity activity = search("Wiel", "Wieliczka", "Tarn", "Tarnów");
        assertTrue(results(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_connection_search_results_empty).getVisibility());
    }

    @Test
    public void buyOpensTheTicketsOrTheCarriersOwnSaleSystemAndTracesTheResult() throws Exception {
        ConnectionSearchResultActivity bus = searchKrakowTarnow();
        firstRow(bus).findViewById(R.id.item_main_search_result_buy).performClick();
        Intent define = shadowOf(bus).getNextStartedActivity();
        assertEquals(DefineTicketsActivity.class.getName(), define.getComponent().getClassName());
        assertEquals(0, define.getIntExtra(ConnectionSearchResultActivity.SEARCH_RESULT_INDEX_KEY, -1));

        // the train's carrier sells in its own system
        final ConnectionSearchResultActivity train = search("Krak", "Kraków", "Warsz", "Warszawa");
        firstRow(train).findViewById(R.id.item_main_search_result_buy).performClick();
        waitFor(() -> shadowOf(train).peekNextStartedActivity() != null);
        Intent sale = shadowOf(train).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sale.getAction());
        assertEquals("https://bilety.koleje.example/kup?przewoznik=3", sale.getDataString());
        final String login = EPApplication.getDataStore().getUser().getUserInfo().getName();
        waitFor(() -> server.getService().getTraces(login).size() == 2);
    }

    @Test
    public void aSearchGoesToHistoryAndAStarredEntryFillsTheForm() throws Exception {
        searchKrakowTarnow();
        ConnectionSearchParamsActivity search = openSearch(new Intent());
        ListView drawer = (ListView) search.findViewById(R.id.component_favourites_list);
        // rows: favourites header, history header, the search
        assertEquals(3, drawer.getAdapter().getCount());
        View entry = drawer.getAdapter().getView(2, null, drawer);
        entry.findViewById(R.id.component_favourites_star).performClick();
        assertEquals(1, EPApplication.getDataStore().getHistoryStorage().getSearchingParams().getFavourites().size());
        assertEquals(0, EPApplication.getDataStore().getHistoryStorage().getSearchingParams().getHistory().size());

        ConnectionSearchParamsActivity again = openSearch(new Intent());
        drawer = (ListView) again.findViewById(R.id.component_favourites_list);
        drawer.getAdapter().getView(1, null, drawer).performClick();
        ConnectionSearchingParams params = ((ConnectionSearchingParamsForm) again
                .findViewById(R.id.activity_connection_search_params_form)).getFormData();
        assertEquals("Kraków", params.getFromEntity().getName());
        assertEquals("Tarnów", params.getToEntity().getName());
    }

    @Test
    public void aMissingPlaceShowsTheFormsErrorAndSearchesNothing() throws Exception {
        ConnectionSearchParamsActivity search = openSearch(new Intent());
        search.findViewById(R.id.activity_connection_search_search).performClick();
        Intent started;
        while ((started = shadowOf(search).getNextStartedActivity()) != null) {
            assertTrue(!ConnectionSearchResultActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        SuggestionView from = (SuggestionView) search.findViewById(R.id.component_form_connection_search_params_from);
        assertEquals(search.getString(R.string.ep_val_field_requied), ((TextView) from.getChildAt(0)).getError().toString());
    }

    @Test
    public void theNavigationsNextStopIsTheFromPlace() throws Exception {
        EPApplication.getDataStore().setConnectionSearchingParams(new ConnectionSearchingParams());
        Intent intent = new Intent();
        intent.putExtra(ConnectionSearchParamsActivity.FROM_INTENT_KEY, "Kraków, Rondo Grzegórzeckie");
        final ConnectionSearchingParamsForm form = (ConnectionSearchingParamsForm) openSearch(intent)
                .findViewById(R.id.activity_connection_search_params_form);
        waitFor(() -> form.getFormData().getFromEntity() != null);
        assertEquals("Kraków, Rondo Grzegórzeckie", form.getFormData().getFromEntity().getName());
    }

    @Test
    public void timetablesShowTheServersDeparturesOfTheLineAtTheStop() throws Exception {
        ConnectionSearchParamsActivity search = openSearch(new Intent());
        search.findViewById(R.id.quickActionButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.header_quick_action_time_tables).performClick();
        final TimeTableActivity timetables = Robolectric
                .buildActivity(TimeTableActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        TimeTableSearchingParamsForm form = (TimeTableSearchingParamsForm) timetables
                .findViewById(R.id.activity_time_table_form);
        pickPlace(form, R.id.component_time_table_search_param_scope, "Krak", "Kraków");
        pickPlace(form, R.id.component_time_table_search_param_line_stop_view, "A1", "Kraków, Dworzec MDA");
        timetables.findViewById(R.id.activity_time_table_search).performClick();
        final TextView result = (TextView) timetables.findViewById(R.id.activity_time_table_result);
        // the two runs of A1 from that stop
        waitFor(() -> result.getText().toString()
                .equals(timetables.getString(R.string.ep_str_time_table_departures, "07:00  12:00")));
    }

    @Test
    public void theSamePlaceTwiceShowsTheErrorOnTheToField() throws Exception {
        ConnectionSearchParamsActivity search = openSearch(new Intent());
        fillForm(search, "Bochn", "Bochnia", "Bochn", "Bochnia");
        search.findViewById(R.id.activity_connection_search_search).performClick();
        for (Intent started; (started = shadowOf(search).getNextStartedActivity()) != null;) {
            assertTrue(!ConnectionSearchResultActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        View to = search.findViewById(R.id.component_form_connection_search_params_to);
        assertEquals(search.getString(R.string.ep_str_search_same_places),
                ((TextView) to.findViewById(R.id.item_sugesstion_name)).getError().toString());
    }

    @Test
    public void theFastTravelTypeGetsTheServersShortestRides() throws Exception {
        ConnectionSearchResultActivity normal = searchKrakowTarnow();
        assertEquals("[07:00, 07:11, 12:00]", departures(normal).toString());
        normal.findViewById(R.id.component_connection_search_extender_button_change_second).performClick();
        ConnectionSearchParamsActivity search = openSearch(shadowOf(normal).getNextStartedActivity());
        search.findViewById(R.id.component_form_connection_search_params_extended_toggle_button).performClick();
        search.findViewById(R.id.component_connection_search_extended_options_travel_type_qucikly).performClick();
        search.findViewById(R.id.activity_connection_search_search).performClick();
        final ConnectionSearchResultActivity fast = Robolectric.buildActivity(ConnectionSearchResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        waitFor(() -> !results(fast).isEmpty());
        // the 99-minute rides from Rondo Grzegórzeckie (110 from Dworzec MDA): tomorrow's two, then the next day's
        assertEquals("[07:11, 12:11, 07:11]", departures(fast).toString());
    }

    @Test
    public void aRidesPriceIsTheSameOnTheRowAndInTheDetails() throws Exception {
        ConnectionSearchResultActivity activity = search("Boch", "Bochnia", "Tarn", "Tarnów");
        View row = firstRow(activity);
        String rowPrice = ((TextView) row.findViewById(R.id.item_main_search_result_price)).getText().toString();
        row.performClick();
        ConnectionDetailsActivity details = Robolectric
                .buildActivity(ConnectionDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) details.findViewById(R.id.activity_connection_details_list);
        details.findViewById(R.id.activity_connection_details_tab_price).performClick();
        waitFor(() -> list.getAdapter() instanceof PriceDetailsAdapter
                && ((PriceDetailsAdapter) list.getAdapter()).getItem(0).second.getWholePrice() != null);
        TextView price = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_search_result_price_price);
        // the ride's normal price in grosze: about 40 km at 25 gr a kilometre
        assertEquals("10,05 zł", rowPrice);
        assertEquals("10,05", price.getText().toString());
    }
}
