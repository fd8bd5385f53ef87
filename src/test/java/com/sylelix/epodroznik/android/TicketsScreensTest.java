package com.sylelix.epodroznik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.CarrierCustomTicketData;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.Ticket2DCode;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.datastore.EPDataStore;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.synchronization.TicetsSynchronizationConst;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.components.items.TicketInfoItem;
import com.sylelix.epodroznik.android.ui.components.ticketInspectorView.TrainTicketView;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiDetailedReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiPlace;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;
import com.sylelix.epodroznik.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * The user's tickets through their screens, against the replacement server: the tickets screen's
 * tabs filled by a sync after orders, a ticket opened on the details screen of its reservation's
 * state, the ticket shown to the conductor, the watermark opened by its key, a place returned,
 * and a sync that finds nothing changed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { TicketsScreensTest.DeviceTabHost.class, TicketsScreensTest.DeviceTabSpec.class })
public class TicketsScreensTest {

    /**
     * The tickets screen's tabs as on a device: Robolectric's own TabHost shadow does not put a
     * tab's content back into the screen when the tabs are made anew.
     */
    @Implements(TabHost.class)
    public static class DeviceTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }

    private static final UserInfo JAN = new UserInfo("jan.kowalski", "Haslo123");

    /** Line A1, run 11: Kraków, Dworzec MDA 07:00 → Tarnów, Dworzec (the stops' route ids). */
    private static final long KRAKOW_MDA = 1101L;
    private static final long TARNOW = 1104L;
    private static final long NORMAL_TARIFF = 1L;
    private static final String BANK_ACCOUNT = "61109010140000071219812874";

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
        // the stores live as long as the test JVM: start without an earlier test's tickets
        ((EPDataStore) EPApplication.getDataStore()).clearUserData();
        EPApplication.getWatermarksStore().clear();
        EPApplication.loginUser(new User(JAN));
        UserDataSynchronizer.synchronizeUserData();
        provideContentService();
    }

    /**
     * The tickets screen listens to the sync status through the system's content service, which
     * Robolectric has not: one that takes the listeners and answers nothing.
     */
    private static void provideContentService() throws Exception {
        Class<?> service = Class.forName("android.content.IContentService");
        Object contentService = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                    }
                });
        ReflectionHelpers.setStaticField(ContentResolver.class, "sContentService", contentService);
    }

    @After
    public void tearDown() {
        server.stop();
    }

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

    private static PWSUserInfo ws() {
        return DataModelConverter.convertUserInfo(JAN);
    }

    private static Date dayAt(int days, int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTime();
    }

    /** A reservation of normal places on the day's 07:00 A1, made at the server; paid when asked. */
    private long order(int days, int places, boolean paid) throws Exception {
        long id = server.getService().makeOrder(new Long[] { KRAKOW_MDA }, new Long[] { TARNOW },
                new Date[] { dayAt(days, 7) }, new Long[] { NORMAL_TARIFF }, new Long[] { null },
                new Integer[] { places }, null, null, ws());
        if (paid) {
            server.getService().markReservationPaid(id);
        }
        return id;
    }

    private PWSTiDetailedReservation atServer(long reservationId) throws Exception {
        return server.getService().getDetailedReservation(new PWSTiReservationId(reservationId), ws());
    }

    private long ticketId(long reservationId) throws Exception {
        return atServer(reservationId).getTickets().get(0).getTicketId();
    }

    private static Account account() {
        return SyncUtils.getSyncAccount(RuntimeEnvironment.getApplication());
    }

    /** The sync as the sync manager runs it. */
    private static void sync(Bundle extras) {
        new TicketSyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(account(), extras,
                TicetsSynchronizationConst.TICKETS_AUTHORITY, null, new SyncResult());
    }

    /** A full sync; "initialize" starts its tick counter anew, which is static. */
    private static void fullSync() {
        Bundle extras = new Bundle();
        extras.putString(TicketSyncAdapter.SYNC_TYPE, TicketSyncAdapter.SYNC_TYPE_FULL);
        extras.putBoolean("initialize", true);
        sync(extras);
    }

    private static Intent detailsIntent(Class<? extends Activity> screen, long reservationId) {
        TicketDetailedReservation reservation = EPApplication.getDataStore().getReservation(reservationId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("RESERVATION_STRING", reservationId);
        intent.putExtra("TICKET_ID_STRING", reservation.getTickets().get(0).getTicketId());
        intent.putExtra("TICKET_STRING", reservation.getTickets().get(0).getTicketLoginCode());
        return intent;
    }

    private static ActiveTicketDetailsActivity openActive(long reservationId) {
        return Robolectric.buildActivity(ActiveTicketDetailsActivity.class,
                detailsIntent(ActiveTicketDetailsActivity.class, reservationId)).setup().get();
    }

    /** A button of the dialog shown last: 0 the confirming one, 1 the other. */
    private static void clickDialogButton(int index) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_buttons)).getChildAt(index)
                .performClick();
    }

    /** Whether a dialog on the screen shows the text. */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (findText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static final String[] TABS = { "UNPAYED", "ACTIVE", "ARCHIVAL", "CANCELLED" };
    private static final int[] TAB_LISTS = { R.id.activity_disposable_unpaid_tickests_list_view,
            R.id.activity_disposable_active_tickests_list_view, R.id.activity_disposable_archival_tickests_list_view,
            R.id.activity_disposable_cancelled_tickests_list_view };

    /** The list of the tab, chosen (only the chosen tab's content is in the screen). */
    private static ListView tabList(Activity screen, int tab) {
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTabByTag(TABS[tab]);
        return (ListView) screen.findViewById(TAB_LISTS[tab]);
    }

    @Test
    public void theFourTabsAreFilledByTheRefreshAfterOrders() throws Exception {
        order(1, 1, false);
        order(1, 1, true);
        order(-3, 1, true);
        long cancelled = order(1, 1, true);
        server.getService().cancelTickets(null, new Long[] { ticketId(cancelled) }, null, BANK_ACCOUNT, ws());

        DisposableTicketsManagerActivity screen = Robolectric.buildActivity(DisposableTicketsManagerActivity.class)
                .setup().get();
        screen.findViewById(R.id.activity_disposable_refresh_list).performClick();
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account(),
                TicetsSynchronizationConst.TICKETS_AUTHORITY);
        assertEquals(1, status.syncRequests);
        Bundle extras = status.syncExtras;
        assertEquals(TicketSyncAdapter.SYNC_TYPE_FULL, extras.getString(TicketSyncAdapter.SYNC_TYPE));
        extras.putBoolean("initialize", true);
        sync(extras);

        screen = Robolectric.buildActivity(DisposableTicketsManagerActivity.class).setup().get();
        assertEquals("ACTIVE", ((TabHost) screen.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        for (int tab = 0; tab < TABS.length; tab++) {
            assertEquals(TABS[tab], 1, tabList(screen, tab).getAdapter().getCount());
        }
    }

    @Test
    public void theInvoiceIsIssuedFromTheTicketsScreen() throws Exception {
        final long active = order(1, 1, true);
        fullSync();
        DisposableTicketsManagerActivity screen = Robolectric.buildActivity(DisposableTicketsManagerActivity.class)
                .setup().get();
        ListView list = tabList(screen, 1);
        View link = list.getAdapter().getView(0, null, list).findViewById(R.id.sendInvoice);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = { R.id.component_form_invoice_name, R.id.component_form_invoice_nip,
                R.id.component_form_invoice_street, R.id.component_form_invoice_building_number,
                R.id.component_form_invoice_postal_code, R.id.component_form_invoice_city,
                R.id.component_form_invoice_email };
        String[] values = { "Kowalski Sp. z o.o.", "5260250274", "Polna", "1", "00-001", "Warszawa", "jan@example.com" };
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        }
        clickDialogButton(0);
        waitFor(() -> atServer(active).getReservation().getInvoiceSendingDate() != null);
        assertEquals("5260250274", atServer(active).getReservation().getInvoiceData().getNip());
    }

    @Test
    public void aTicketOpensTheDetailsScreenOfItsReservationsState() throws Exception {
        long unpaid = order(1, 1, false);
        long active = order(1, 1, true);
        long archival = order(-3, 1, true);
        long cancelled = order(1, 1, true);
        server.getService().cancelTickets(null, new Long[] { ticketId(cancelled) }, null, BANK_ACCOUNT, ws());

        // right after the payment the reservation is not stored yet: it is synchronized first
        Intent afterPayment = new Intent(RuntimeEnvironment.getApplication(), TicketDetailsActivity.class);
        afterPayment.putExtra("RESERVATION_STRING", active);
        final TicketDetailsActivity router = Robolectric.buildActivity(TicketDetailsActivity.class, afterPayment)
                .setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return router.isFinishing();
            }
        });
        assertEquals(ActiveTicketDetailsActivity.class.getName(),
                shadowOf(router).getNextStartedActivity().getComponent().getClassName());

        fullSync();
        DisposableTicketsManagerActivity screen = Robolectric.buildActivity(DisposableTicketsManagerActivity.class)
                .setup().get();
        Class<?>[] screens = { UnpayedTicketDetailActivity.class, ActiveTicketDetailsActivity.class,
                ArchiveTicketActivity.class, CancelledTicketActivity.class };
        long[] reservations = { unpaid, active, archival, cancelled };
        for (int i = 0; i < TABS.length; i++) {
            ListView list = tabList(screen, i);
            ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
            TicketInfoItem ticket = (TicketInfoItem) ((ViewGroup) row.findViewById(R.id.reservationTickets)).getChildAt(0);
            ticket.performClick();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(TicketDetailsActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(reservations[i], opened.getLongExtra("RESERVATION_STRING", 0));

            TicketDetailsActivity routing = Robolectric.buildActivity(TicketDetailsActivity.class, opened).setup().get();
            Intent details = shadowOf(routing).getNextStartedActivity();
            assertEquals(screens[i].getName(), details.getComponent().getClassName());
            // the details screen shows the reservation's ticket
            Activity detailsScreen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), details).setup()
                    .get();
            ListView tickets = (ListView) detailsScreen.findViewById(R.id.components_tickets_view_list_list);
            assertEquals(1, tickets.getAdapter().getCount());
        }
    }

    @Test
    public void theTicketForTheConductorShowsItsDataAndA2DCode() throws Exception {
        long active = order(1, 2, true);
        fullSync();
        final String loginCode = EPApplication.getDataStore().getReservation(active).getTickets().get(0)
                .getTicketLoginCode();

        ActiveTicketDetailsActivity details = openActive(active);
        details.findViewById(R.id.components_tickets_view_list_show_ticket_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && dialog.findViewById(R.id.component_train_ticket_driver_details_view_relation_ticket_number) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(loginCode, ((TextView) dialog
                .findViewById(R.id.component_train_ticket_driver_details_view_relation_ticket_number)).getText()
                .toString());
        assertEquals("Jan Kowalski", ((TextView) dialog
                .findViewById(R.id.component_train_ticket_driver_details_view_relation_ticket_holder_name)).getText()
                .toString());
        int price = 0;
        for (PWSTiPlace place : atServer(active).getTickets().get(0).getPlaces()) {
            price += place.getPrice();
        }
        assertTrue(((TextView) dialog.findViewById(R.id.component_train_ticket_driver_details_view_relation_ticket_price))
                .getText().toString().startsWith(PriceUtils.formatPrize(price)));
        ImageView code = (ImageView) dialog.findViewById(R.id.component_train_ticket_driver_details_view_2Dcode);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertNotNull(code.getDrawable());
    }

    @Test
    public void aTicketShownOverAnotherShowsOnlyItsOwnCarrierCodesAndPage() throws Exception {
        long first = order(1, 1, true);
        long second = order(2, 1, true);
        fullSync();
        String html = "<p>Zniżka 50% #1</p>";
        NormalTicketData firstTicket = withCarrierCode(first, "A", null);
        NormalTicketData secondTicket = withCarrierCode(second, "B", html);

        Activity screen = openActive(first);
        TrainTicketView view = new TrainTicketView(screen);
        screen.setContentView(view);
        // the second ticket comes before the first one's codes are drawn
        view.fill(firstTicket, false);
        view.fill(secondTicket, false);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup codes = (ViewGroup) view.findViewById(R.id.component_train_ticket_driver_2dcodes);
        assertEquals(1, codes.getChildCount());
        assertEquals("B", ((TextView) codes.getChildAt(0).findViewById(R.id.qrCode_view_label)).getText()
                .toString());
        // the carrier's page is handed over as it is, not as an address
        ViewGroup carrier = (ViewGroup) view
                .findViewById(R.id.component_train_ticket_driver_details_view_carrier_custom_data_list);
        WebView page = (WebView) carrier.getChildAt(carrier.getChildCount() - 1);
        assertEquals(html, shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    private static NormalTicketData withCarrierCode(long reservationId, String label, String html) {
        String loginCode = EPApplication.getDataStore().getReservation(reservationId).getTickets().get(0)
                .getTicketLoginCode();
        NormalTicketData ticket = EPApplication.getDataStore().getTicketSendData(reservationId, loginCode);
        Ticket2DCode code = new Ticket2DCode();
        code.setContent(label);
        code.setLabel(label);
        CarrierCustomTicketData carrier = new CarrierCustomTicketData();
        carrier.setTicket2DCodes(Collections.singletonList(code));
        carrier.setCustomDataHtml(html);
        ticket.setCarrierCustomTicketData(carrier);
        return ticket;
    }

    @Test
    public void theWatermarkIsShownWithItsKeyAndRefusedWithAWrongOne() throws Exception {
        long active = order(1, 1, true);
        final long ticketId = ticketId(active);
        // revealed an hour ago, its key sent by SMS a minute ago: the app must be given the key
        String key = server.getService().giveTicketWatermark(ticketId, new Date(System.currentTimeMillis() - 3600000L),
                new Date(System.currentTimeMillis() - 60000L));
        fullSync();
        assertNotNull(EPApplication.getWatermarksStore().getWatermarkPassword(ticketId));
        assertNull(EPApplication.getWatermarksStore().getWatermarkPassword(ticketId).getPass());

        ActiveTicketDetailsActivity details = openActive(active);
        details.findViewById(R.id.components_tickets_view_list_show_ticket_watermark_button).performClick();
        Dialog keyDialog = ShadowDialog.getLatestDialog();
        EditText keyEdit = (EditText) keyDialog.findViewById(R.id.component_watermark_pass_picker_edit);

        keyEdit.setText("AAAA-BBBB-CCCC-DDDD-EEEE");
        clickDialogButton(0);
        assertEquals(details.getString(R.string.ep_validate_password_wrong), String.valueOf(keyEdit.getError()));
        assertNull(EPApplication.getWatermarksStore().getWatermarkPassword(ticketId).getPass());

        keyEdit.setText(key);
        clickDialogButton(0);
        assertEquals(key, EPApplication.getWatermarksStore().getWatermarkPassword(ticketId).getPass());
        final Dialog watermarkDialog = ShadowDialog.getLatestDialog();
        final ViewFlipper flipper = (ViewFlipper) watermarkDialog.findViewById(R.id.component_ticket_watermark_switcher);
        final View watermark = watermarkDialog.findViewById(R.id.component_ticket_watermark_ticketView);
        // the decoded watermark gives its view a height
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                watermark.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                return flipper.getDisplayedChild() == 0 && watermark.getMeasuredHeight() > 0;
            }
        });
    }

    @Test
    public void onePlaceIsReturned() throws Exception {
        final long active = order(1, 2, true);
        fullSync();

        ActiveTicketDetailsActivity details = openActive(active);
        ListView tickets = (ListView) details.findViewById(R.id.components_tickets_view_list_list);
        View row = tickets.getAdapter().getView(0, null, tickets);
        row.findViewById(R.id.ticket_details_view_return_places_button).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox firstPlace = findFirst((ViewGroup) dialog.findViewById(R.id.dialog_base_content), CheckBox.class);
        firstPlace.setChecked(true);
        ((EditText) dialog.findViewById(R.id.component_places_list_cancel_form_bank_account)).setText(BANK_ACCOUNT);
        clickDialogButton(0);
        // the confirmation of the money's return
        clickDialogButton(0);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the sync takes the reservation out of the store while it downloads it again
                TicketDetailedReservation stored = EPApplication.getDataStore().getReservation(active);
                return stored != null && cancelledPlaces(stored) == 1;
            }
        });
        int cancelledAtServer = 0;
        for (PWSTiPlace place : atServer(active).getTickets().get(0).getPlaces()) {
            cancelledAtServer += place.getCancelDate() != null ? 1 : 0;
        }
        assertEquals(1, cancelledAtServer);
        waitFor(() -> dialogShows(details.getString(R.string.ep_str_places_cances_succes_onet_place)));
    }

    @Test
    public void theWholeReservationIsReturnedAndShownCancelled() throws Exception {
        long active = order(1, 2, true);
        fullSync();

        final ActiveTicketDetailsActivity details = openActive(active);
        details.findViewById(R.id.components_tickets_view_list_rollback_button).performClick();
        // every place comes checked, the money goes back by the payment's form: then its confirmation
        clickDialogButton(0);
        clickDialogButton(0);

        waitFor(() -> details.findViewById(R.id.activity_archive_ticket_details_ticket_details_view) != null);
        for (PWSTiPlace place : atServer(active).getTickets().get(0).getPlaces()) {
            assertNotNull(place.getCancelDate());
        }
    }

    @Test
    public void theDateIsChangedAlsoAfterTheTicketWasShown() throws Exception {
        final long active = order(2, 1, true);
        fullSync();

        ActiveTicketDetailsActivity details = openActive(active);
        details.findViewById(R.id.components_tickets_view_list_show_ticket_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(0);

        ListView tickets = (ListView) details.findViewById(R.id.components_tickets_view_list_list);
        tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.ticket_details_view_go_change_button)
                .performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 4);
        findFirst((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_content), DatePicker.class)
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // the day, then its confirmation
        clickDialogButton(0);
        clickDialogButton(0);
        waitFor(() -> dayAt(4, 7).equals(atServer(active).getTickets().get(0).getConnectionDate()));
        // the task's end on the screen: the success message, and the progress hidden after its two syncs
        waitFor(() -> dialogShows(details.getString(R.string.ep_str_ticket_date_change_success))
                && ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 1);
    }

    @Test
    public void aSecondSyncDownloadsNothingUnchanged() throws Exception {
        long active = order(1, 2, true);
        fullSync();
        TicketDetailedReservation first = EPApplication.getDataStore().getReservation(active);

        Bundle extras = new Bundle();
        extras.putString(TicketSyncAdapter.SYNC_TYPE, TicketSyncAdapter.SYNC_TYPE_RESERVATION);
        extras.putLong(TicketSyncAdapter.RESERVATION_ID, active);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        sync(extras);
        assertSame(first, EPApplication.getDataStore().getReservation(active));

        // a place returned at the server changes the checksum: the reservation comes again
        long placeId = atServer(active).getTickets().get(0).getPlaces().get(0).getId();
        server.getService().cancelTickets(null, null, new Long[] { placeId }, BANK_ACCOUNT, ws());
        sync(extras);
        TicketDetailedReservation second = EPApplication.getDataStore().getReservation(active);
        assertNotSame(first, second);
        assertEquals(1, cancelledPlaces(second));
    }

    private static int cancelledPlaces(TicketDetailedReservation reservation) {
        int cancelled = 0;
        for (Place place : reservation.getTickets().get(0).getPlaces()) {
            cancelled += place.isCancelled() ? 1 : 0;
        }
        return cancelled;
    }

    private static <T extends View> T findFirst(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = findFirst((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHolderFormRefusesAnEmptySurname() throws Exception {
        long active = order(1, 1, true);
        fullSync();

        ActiveTicketDetailsActivity details = openActive(active);
        details.findViewById(R.id.components_tickets_view_list_change_holder_button).performClick();
        EditText surname = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.component_form_holder_surname);
        surname.setText("");
        clickDialogButton(0);
        assertNotNull(surname.getError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Kowalski", atServer(active).getTickets().get(0).getHolder().getSurname());
    }
}
