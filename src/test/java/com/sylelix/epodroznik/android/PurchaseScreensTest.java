package com.sylelix.epodroznik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.novak.picker.NumberPicker;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.EBuyTicketType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.SearchingResultWithSellingData;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiDetailedReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiPlace;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicket;
import com.sylelix.epodroznik.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import pl.allelin.p24lib.P24Config;
import pl.allelin.p24lib.P24PaymentResult;
import pl.allelin.p24lib.TransferActivity;
import pl.allelin.p24lib.bank.BankListActivity;

/**
 * The purchase through its screens, against the replacement server: the tickets of a found
 * connection ordered, and the order paid from the money box (or the recharge offered), through
 * Przelewy24 (whose gateway leaves it unpaid), or free; the payer form's check, the invoice sent
 * with the payment, and a holder added as the default one.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

    private static final UserInfo JAN = new UserInfo("jan.kowalski", "Haslo123");
    private static final UserInfo EWA = new UserInfo("ewa.nowak", "Tajne456");

    /** Line A1, run 11: Kraków, Dworzec MDA 07:00 → Tarnów, Dworzec (the stops' route ids). */
    private static final long KRAKOW_MDA = 1101L;
    private static final long TARNOW = 1104L;
    private static final long NORMAL_TARIFF = 1L;
    private static final long CHILD_TARIFF = 4L;

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
        // The payment library's tasks run at once, their results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The stores live as long as the test JVM: no data of an earlier test.
        EPApplication.logout(false, false);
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

    private static void login(UserInfo user) throws Exception {
        EPApplication.loginUser(new User(user));
        UserDataSynchronizer.synchronizeUserData();
    }

    private static PWSUserInfo ws(UserInfo user) {
        return DataModelConverter.convertUserInfo(user);
    }

    private static Date tomorrowAt(int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTime();
    }

    /** A reservation of normal places on tomorrow's 07:00 A1, made at the server. */
    private long order(UserInfo user, String promoCode, int places) throws Exception {
        return server.getService().makeOrder(new Long[] { KRAKOW_MDA }, new Long[] { TARNOW },
                new Date[] { tomorrowAt(7) }, new Long[] { NORMAL_TARIFF }, new Long[] { null },
                new Integer[] { places }, promoCode, null, ws(user));
    }

    private PWSTiDetailedReservation reservation(UserInfo user, long id) throws Exception {
        return server.getService().getDetailedReservation(new PWSTiReservationId(id), ws(user));
    }

    /** Places, fee, less the promotion. */
    private int price(UserInfo user, long id) throws Exception {
        PWSTiDetailedReservation detailed = reservation(user, id);
        int price = detailed.getReservation().getOrderFee();
        for (PWSTiTicket ticket : detailed.getTickets()) {
            for (PWSTiPlace place : ticket.getPlaces()) {
                price += place.getPrice();
            }
        }
        Integer promo = detailed.getReservation().getTotalPricePromoValue();
        return price - (promo == null ? 0 : promo);
    }

    /** The payment of the reservation, once its data and the money box are there. */
    private static TicketBuyPayActivity openPayment(Intent intent, final String payButtonText) throws Exception {
        final TicketBuyPayActivity activity = Robolectric.buildActivity(TicketBuyPayActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Button) activity.findViewById(R.id.activity_ticket_buy_pay_button_pay)).getText().toString()
                        .equals(payButtonText) && EPApplication.getDataStore().getMoneyBoxAccount() != null;
            }
        });
        return activity;
    }

    private static TicketBuyPayActivity openPayment(long reservationId, String payButtonText) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketBuyPayActivity.class);
        intent.putExtra(TicketBuyPayActivity.RESERVATION_ID_KEY, reservationId);
        return openPayment(intent, payButtonText);
    }

    private static String payText(int price) {
        return RuntimeEnvironment.getApplication().getString(R.string.ep_str_pay_ticket_pay_button) + " "
                + PriceUtils.formatPrize(price);
    }

    /** A button of the dialog shown last: 0 the confirming one, 1 the other. */
    private static void clickDialogButton(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.dialog_base_buttons)).getChildAt(index).performClick();
    }

    /**
     * The payment's task ends by showing its result and hiding its progress; a test that pays waits
     * for it, so that the task does not end in the next test.
     */
    private static void waitForPaymentResult() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog result = ShadowDialog.getLatestDialog();
                if (result == null || result.findViewById(R.id.ticket_payment_result_info) == null) {
                    return false;
                }
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog != result && dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Pays from the money box, takes the dialog's recharge offer and returns the recharge screen it starts. */
    private static ShadowActivity.IntentForResult payFromTheMoneyBoxAndTakeTheRecharge(TicketBuyPayActivity pay) {
        pay.findViewById(R.id.component_payment_method_moneybox).performClick();
        pay.findViewById(R.id.activity_ticket_buy_pay_button_pay).performClick();
        clickDialogButton(0);
        return shadowOf(pay).getNextStartedActivityForResult();
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The ticket-define screen of tomorrow's 07:00 A1 found from Kraków to Tarnów, with its stick loaded. */
    private DefineTicketsActivity openDefine() throws Exception {
        login(JAN);
        SearchingResultWithSellingData found = server.getService().searchConnections("Kraków, Dworzec MDA", null,
                null, "Tarnów, Dworzec", null, null, tomorrowAt(6), false, null, false, null, ws(JAN));
        EPApplication.getDataStore().setConnectionSearchingResults(found.getResults());
        assertEquals(EBuyTicketType.INTERNAL, found.getResults().get(0).getBuyTicketType());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefineTicketsActivity.class);
        intent.putExtra(ConnectionSearchResultActivity.SEARCH_RESULT_INDEX_KEY, 0);
        DefineTicketsActivity define = Robolectric.buildActivity(DefineTicketsActivity.class, intent).setup().get();
        final ListView list = (ListView) define.findViewById(R.id.component_define_tickets_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        return define;
    }

    private static View stick(DefineTicketsActivity define) {
        ListView list = (ListView) define.findViewById(R.id.component_define_tickets_list);
        return list.getAdapter().getView(1, null, list);
    }

    private static String placeTitle(View stick, int row) {
        ViewGroup places = (ViewGroup) stick.findViewById(R.id.item_define_stick_places_list);
        ViewGroup texts = (ViewGroup) ((ViewGroup) ((ViewGroup) places.getChildAt(row)).getChildAt(0)).getChildAt(0);
        return ((TextView) texts.getChildAt(0)).getText().toString();
    }

    @Test
    public void refillingARecycledStickAnnouncesNoChange() throws Exception {
        DefineTicketsActivity define = openDefine();
        ListView list = (ListView) define.findViewById(R.id.component_define_tickets_list);
        View item = list.getAdapter().getView(1, null, list);
        final int[] changes = { 0 };
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        list.getAdapter().getView(1, item, list);

        assertEquals(0, changes[0]);
    }

    @Test
    public void placesDefinedAndOrderedArePricedInThePayment() throws Exception {
        final DefineTicketsActivity define = openDefine();
        final ShadowActivity shadowDefine = shadowOf(define);
        // without the regulations accepted there is no order
        define.findViewById(R.id.activity_define_tickets_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowDefine.peekNextStartedActivity());

        // a dog's place beside the person
        stick(define).findViewById(R.id.item_define_stick_add_place_combo_all).performClick();
        ListView types = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(ETravellingEntityType.DOG, types.getAdapter().getItem(1));
        shadowOf(types).performItemClick(1);
        assertEquals("1 × pies, Pies", placeTitle(stick(define), 1));
        // the person: two places with the family card, which only the normal tariff takes
        ViewGroup rows = (ViewGroup) stick(define).findViewById(R.id.item_define_stick_places_list);
        rows.getChildAt(0).findViewById(R.id.item_define_place_edit).performClick();
        Spinner discounts = (Spinner) ((ViewGroup) dialogView(R.id.component_form_edit_ticket_discount)).getChildAt(0);
        discounts.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((NumberPicker) dialogView(R.id.component_form_edit_ticket_places_count)).setValue(2);
        clickDialogButton(0);
        assertEquals("2 × osoba, Normalny", placeTitle(stick(define), 0));
        // a row added and removed
        stick(define).findViewById(R.id.item_define_stick_add_place_combo_human).performClick();
        rows = (ViewGroup) stick(define).findViewById(R.id.item_define_stick_places_list);
        rows.getChildAt(2).findViewById(R.id.item_define_place_remove).performClick();
        assertEquals(2, ((ViewGroup) stick(define).findViewById(R.id.item_define_stick_places_list)).getChildCount());
        String shownPrice = ((TextView) define.findViewById(R.id.component_define_tickets_price)).getText().toString();

        ((CheckBox) define.findViewById(R.id.component_rodo_agreements_regulations)).setChecked(true);
        define.findViewById(R.id.activity_define_tickets_order).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowDefine.peekNextStartedActivity() != null;
            }
        });
        Intent payment = shadowDefine.getNextStartedActivity();
        assertEquals(TicketBuyPayActivity.class.getName(), payment.getComponent().getClassName());
        assertNotNull(payment.getSerializableExtra(TicketBuyPayActivity.COMMIT_DATA_KEY));
        long id = (Long) payment.getSerializableExtra(TicketBuyPayActivity.RESERVATION_ID_KEY);

        // three places, reserved for the default holder, priced by the server as on the screen
        PWSTiDetailedReservation reserved = reservation(JAN, id);
        int places = 0;
        for (PWSTiTicket ticket : reserved.getTickets()) {
            places += ticket.getPlaces().size();
            assertEquals("Jan", ticket.getHolder().getForename());
        }
        assertEquals(3, places);
        assertEquals(shownPrice, PriceUtils.formatPrize(price(JAN, id) - reserved.getReservation().getOrderFee()));
        openPayment(payment, payText(price(JAN, id)));
    }

    @Test
    public void directionAndProductTabChooseTheStickTariffs() throws Exception {
        DefineTicketsActivity define = openDefine();
        stick(define).findViewById(R.id.tariffDirectionThereAndBack).performClick();
        assertEquals("1 × osoba, Normalny tam i z powrotem", placeTitle(stick(define), 0));
        // the month's tickets are their own product, one place each
        RadioGroup tabs = (RadioGroup) stick(define).findViewById(R.id.item_define_stick_product_tabs);
        tabs.getChildAt(1).performClick();
        View month = stick(define);
        assertEquals("1 × osoba, Miesięczny", placeTitle(month, 0));
        assertEquals(View.GONE, month.findViewById(R.id.tariffThereAndBackRadiosGroup).getVisibility());
        assertEquals(View.GONE, month.findViewById(R.id.item_define_stick_add_place_view).getVisibility());
    }

    @Test
    public void moneyBoxPaymentLowersTheBalance() throws Exception {
        login(JAN);
        long id = order(JAN, null, 1);
        int price = price(JAN, id);
        final int expected = server.getService().getMoneyBoxBalance("jan.kowalski") - price;
        TicketBuyPayActivity pay = openPayment(id, payText(price));
        pay.findViewById(R.id.component_payment_method_moneybox).performClick();
        pay.findViewById(R.id.activity_ticket_buy_pay_button_pay).performClick();
        // the money box asks to confirm the payment
        clickDialogButton(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getService().getMoneyBoxBalance("jan.kowalski") == expected;
            }
        });
        assertNotNull(reservation(JAN, id).getReservation().getPaymentDate());
        waitForPaymentResult();
        // the result's OK shows the tickets of the reservation
        clickDialogButton(0);
        Intent details = shadowOf(pay).getNextStartedActivity();
        assertEquals(TicketDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getLongExtra("RESERVATION_STRING", 0));
    }

    @Test
    public void tooLittleInTheMoneyBoxOffersARecharge() throws Exception {
        login(EWA);
        long id = order(EWA, null, 1);
        int price = price(EWA, id);
        TicketBuyPayActivity pay = openPayment(id, payText(price));
        // the offer to recharge the shortfall (the balance is 0)
        ShadowActivity.IntentForResult recharge = payFromTheMoneyBoxAndTakeTheRecharge(pay);
        assertEquals(MoneyBoxRechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
        assertEquals(Integer.valueOf(price), recharge.intent.getSerializableExtra("INTENT_KEY_DEFAULT_AMOUNT"));
        assertNull(reservation(EWA, id).getReservation().getPaymentDate());
    }

    @Test
    public void moneyBoxWithNoStoredAccountOffersARecharge() throws Exception {
        login(EWA);
        long id = order(EWA, null, 1);
        int price = price(EWA, id);
        TicketBuyPayActivity pay = openPayment(id, payText(price));
        // as after a failed money box sync: no account stored
        EPApplication.getDataStore().setMoneyBoxAccount(null);
        ShadowActivity.IntentForResult recharge = payFromTheMoneyBoxAndTakeTheRecharge(pay);
        assertEquals(Integer.valueOf(price), recharge.intent.getSerializableExtra("INTENT_KEY_DEFAULT_AMOUNT"));
    }

    @Test
    public void przelewy24GatewayLeavesTheReservationUnpaid() throws Exception {
        login(JAN);
        long id = order(JAN, null, 1);
        TicketBuyPayActivity pay = openPayment(id, payText(price(JAN, id)));
        pay.findViewById(R.id.activity_ticket_buy_pay_button_pay).performClick();
        final ShadowActivity shadowPay = shadowOf(pay);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowPay.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult started = shadowPay.getNextStartedActivityForResult();
        assertEquals(TransferActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent transferIntent = started.intent;
        // the payment library talks to the gateway's replacement
        P24Config config = (P24Config) transferIntent.getSerializableExtra("custom_p24_config");
        config.setP24Url(server.getGatewayUrl());
        transferIntent.putExtra("custom_p24_config", config);

        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, transferIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // its settings: the bank list
        shadowOf(transfer).clickMenuItem(1);
        ShadowActivity.IntentForResult settings = shadowOf(transfer).getNextStartedActivityForResult();
        assertEquals(777, settings.requestCode);
        assertNotNull(Robolectric.buildActivity(BankListActivity.class, settings.intent).setup().get());
        WebView webView = findWebView(transfer.getWindow().getDecorView());
        String paymentPage = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(paymentPage);
        // the browser follows the gateway's page to its result address
        HttpURLConnection connection = (HttpURLConnection) new URL(paymentPage).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String resultAddress = connection.getHeaderField("Location");
        connection.disconnect();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, resultAddress);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        Intent result = shadowOf(transfer).getResultIntent();
        P24PaymentResult p24Result = (P24PaymentResult) result.getSerializableExtra("custom_p24_payment_result");
        assertFalse(p24Result.isOk());
        assertEquals(P24PaymentResult.P24PaymentResultStatus.ERR104, p24Result.getStatus());

        shadowPay.receiveResult(transferIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reservation(JAN, id).getReservation().getPaymentDate());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void freeOrderIsPaidByTheZeroPayment() throws Exception {
        login(JAN);
        // a small child's place costs nothing, and its order has no fee
        final long id = server.getService().makeOrder(new Long[] { KRAKOW_MDA }, new Long[] { TARNOW },
                new Date[] { tomorrowAt(7) }, new Long[] { CHILD_TARIFF }, new Long[] { null }, new Integer[] { 1 },
                null, null, ws(JAN));
        assertEquals(0, price(JAN, id));
        TicketBuyPayActivity pay = openPayment(id, RuntimeEnvironment.getApplication().getString(R.string.ep_str_button_next));
        assertEquals(View.GONE, pay.findViewById(R.id.component_payment_method_section).getVisibility());
        pay.findViewById(R.id.activity_ticket_buy_pay_button_pay).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return reservation(JAN, id).getReservation().getPaymentDate() != null;
            }
        });
        waitForPaymentResult();
    }

    @Test
    public void payerFormShowsTheErrorOfAnEmptyEmail() throws Exception {
        login(JAN);
        long id = order(JAN, null, 1);
        TicketBuyPayActivity pay = openPayment(id, payText(price(JAN, id)));
        // the payer's "change" comes first of the two change buttons
        pay.findViewById(R.id.component_simple_clickable_view_change_button).performClick();
        EditText email = (EditText) dialogView(R.id.component_form_payer_email);
        assertEquals("jan.kowalski@poczta.example", email.getText().toString());
        email.setText("");
        clickDialogButton(0);
        assertNotNull(email.getError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void companyInvoiceIsSentWithThePayment() throws Exception {
        login(JAN);
        final long id = order(JAN, null, 1);
        TicketBuyPayActivity pay = openPayment(id, payText(price(JAN, id)));
        pay.findViewById(R.id.component_payment_invoice_type_company).performClick();
        // no pay without the company's data: the form shows its error state
        pay.findViewById(R.id.activity_ticket_buy_pay_button_pay).performClick();
        int[] state = pay.findViewById(R.id.activity_ticket_buy_pay_payment_view).getDrawableState();
        assertTrue(java.util.Arrays.toString(state).contains(String.valueOf(R.attr.state_error)));
        pay.findViewById(R.id.noInvoice).performClick();
        // the form starts from the payer's data; a NIP ending in a letter is refused
        EditText nip = (EditText) dialogView(R.id.component_form_invoice_nip);
        nip.setText("123456789A");
        clickDialogButton(0);
        assertNotNull(nip.getError());
        nip.setText("6762468130");
        clickDialogButton(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pay.findViewById(R.id.component_payment_method_moneybox).performClick();
        pay.findViewById(R.id.activity_ticket_buy_pay_button_pay).performClick();
        clickDialogButton(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                PWSTiDetailedReservation reserved = reservation(JAN, id);
                return reserved.getReservation().getInvoiceData() != null && reserved.getReservation().getPaymentDate() != null;
            }
        });
        assertEquals("6762468130", reservation(JAN, id).getReservation().getInvoiceData().getNip());
        assertEquals("Jan Kowalski", reservation(JAN, id).getReservation().getInvoiceData().getName());
        waitForPaymentResult();
    }

    @Test
    public void firstHolderAddedBecomesTheDefaultOne() throws Exception {
        final UserInfo user = new UserInfo("adam.nowy@poczta.example", "Haslo789");
        // a new account's default holder has no data yet
        server.getService().register(ws(user));
        login(user);
        HoldersActivity holders = Robolectric.buildActivity(HoldersActivity.class).setup().get();
        final ListView list = (ListView) holders.findViewById(R.id.activity_deafault_item_selector_items_list);
        // the selector works once the holders are read from the server
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        holders.findViewById(R.id.activity_default_item_selector_add_button).performClick();
        ((EditText) dialogView(R.id.component_form_holder_forename)).setText("Adam");
        ((EditText) dialogView(R.id.component_form_holder_surname)).setText("Nowy");
        ((EditText) dialogView(R.id.component_form_holder_phone)).setText("600700800");
        ((EditText) dialogView(R.id.component_form_holder_document_number)).setText("ABC123456");
        ((CheckBox) dialogView(R.id.component_rodo_agreements_regulations)).setChecked(true);
        clickDialogButton(0);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Holder holder = EPApplication.getDataStore().getDefaultHolder();
                return holder != null && "Adam".equals(holder.getForename());
            }
        });
        List<Holder> onServer = server.getService().getHolders(ws(user));
        assertEquals(1, onServer.size());
        assertTrue(onServer.get(0).getIsDeafult());
        assertEquals("Nowy", onServer.get(0).getSurname());
    }

    @Test
    public void holderDroppedOnTheDefaultSlotBecomesTheDefault() throws Exception {
        login(JAN);
        HoldersActivity holders = Robolectric.buildActivity(HoldersActivity.class).setup().get();
        final ListView list = (ListView) holders.findViewById(R.id.activity_deafault_item_selector_items_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        // Anna is long-pressed and dragged onto the default slot
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        View slot = holders.findViewById(R.id.activity_default_item_selector_default_item_layout);
        int[] at = new int[2];
        slot.getLocationInWindow(at);
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP,
                at[0] + slot.getWidth() / 2, at[1] + slot.getHeight() / 2, 0));
        // the server's default, and the one stored after the sync
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Holder holder = EPApplication.getDataStore().getDefaultHolder();
                return holder != null && "Anna".equals(holder.getForename());
            }
        });
        for (Holder holder : server.getService().getHolders(ws(JAN))) {
            assertEquals("Anna".equals(holder.getForename()), holder.getIsDeafult());
        }
    }

    @Test
    public void payersAddressIsFilledFromTheOrder() throws Exception {
        // logged in, the payer not yet synchronized
        EPApplication.loginUser(new User(JAN));
        long id = order(JAN, null, 1);
        TicketBuyPayActivity pay = openPayment(id, payText(price(JAN, id)));
        pay.findViewById(R.id.component_simple_clickable_view_change_button).performClick();
        assertEquals("Długa", ((EditText) dialogView(R.id.component_form_payer_street)).getText().toString());
        assertEquals("5", ((EditText) dialogView(R.id.component_form_payer_building_number)).getText().toString());
        assertEquals("31-147", ((EditText) dialogView(R.id.component_form_payer_postal_code)).getText().toString());
        assertEquals("Kraków", ((EditText) dialogView(R.id.component_form_payer_city)).getText().toString());
    }

    @Test
    public void aPickedStoredInvoiceIsKept() throws Exception {
        login(JAN);
        Invoice stored = new Invoice();
        stored.setName("Kowalski Przewozy");
        stored.setNip("6762468130");
        stored.setAddressStreet("Lubicz");
        stored.setBuildingNumber("4");
        stored.setPostalCode("31-034");
        stored.setCityName("Kraków");
        EPApplication.getDataStore().addInvoice(stored);
        long id = order(JAN, null, 1);
        TicketBuyPayActivity pay = openPayment(id, payText(price(JAN, id)));
        pay.findViewById(R.id.component_payment_invoice_type_company).performClick();
        pay.findViewById(R.id.noInvoice).performClick();

        // the dialog on the screen, its name typed: the stored invoice is suggested and picked
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialogView(R.id.component_form_invoice_name)).setText("Kowal");
        ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        assertEquals("Kowalski Przewozy", suggestions.getAdapter().getItem(0));
        suggestions.performItemClick(null, 0, 0);
        // a wrong NIP is refused; the picked one typed again takes the error away
        EditText nip = (EditText) dialogView(R.id.component_form_invoice_nip);
        nip.setText("123");
        clickDialogButton(0);
        assertNotNull(nip.getError());
        nip.setText("6762468130");
        clickDialogButton(0);
        assertNull(nip.getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertEquals(View.GONE, pay.findViewById(R.id.noInvoice).getVisibility());
        ViewGroup invoice = (ViewGroup) pay.findViewById(R.id.component_payment_invoice_item);
        assertEquals("Kowalski Przewozy", ((TextView) invoice.getChildAt(0)).getText().toString());
    }
}
