package com.sylelix.epodroznik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylelix.epodroznik.android.common.MoneyBoxUtils;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.moneybox.MBank;
import com.sylelix.epodroznik.android.datamodel.moneybox.MRechargeDetails;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.synchronization.MoneyBoxConst;
import com.sylelix.epodroznik.android.synchronization.MoneyboxSyncAdapter;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.moneybox.TransactionDetailsItem;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.task.LoginTask;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import pl.allelin.p24lib.P24Config;
import pl.allelin.p24lib.P24Payment;
import pl.allelin.p24lib.P24PaymentResult;
import pl.allelin.p24lib.TransferActivity;

/**
 * The money box against the replacement server: its screen with the server's balance and history
 * (refresh, expandable rows), reached from the header through the login that requests the first
 * sync; a recharge through its three steps and the bank transfer, left unpaid (open), a recharge
 * amount the server refuses, the dialog after a sync that brings a committed recharge (offering to
 * pay), and the payer without an e-mail sent to "my account", whose payer is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyBoxScreensTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
        // The stores live as long as the test JVM: no data of an earlier test.
        EPApplication.logout(false, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void login(String login, String password) throws Exception {
        EPApplication.loginUser(new LoginTask(login, password).call());
    }

    private static PWSUserInfo userInfo() {
        return DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
    }

    /** A money-box sync, as the sync framework runs it. */
    private static void syncMoneyBox() {
        Context context = RuntimeEnvironment.getApplication();
        new MoneyboxSyncAdapter(context, true).onPerformSync(SyncUtils.getSyncAccount(context), new Bundle(),
                MoneyBoxConst.MONEYBOX_AUTHORITY, null, new SyncResult());
    }

    /** @return how many money-box syncs were requested */
    private static int moneyBoxSyncRequests() {
        return ShadowContentResolver.getStatus(SyncUtils.getSyncAccount(RuntimeEnvironment.getApplication()),
                MoneyBoxConst.MONEYBOX_AUTHORITY, true).syncRequests;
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

    private static View findViewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findViewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** @return the view with the text in a dialog on the screen, or null */
    private static View inShownDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? findViewWithText(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Opens the recharge screen and enters the amount; the bank step is shown next. */
    private static MoneyBoxRechargeActivity enterAmount(String amount) throws Exception {
        final MoneyBoxRechargeActivity activity = Robolectric.buildActivity(MoneyBoxRechargeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.activity_moneybox_define_recharge) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.component_moneybox_recharge_amount_value)).setText(amount);
        activity.findViewById(R.id.component_moneybox_define_recharge_amount_next).performClick();
        assertEquals(1, flipper(activity).getDisplayedChild());
        return activity;
    }

    private static ViewFlipper flipper(Activity activity) {
        return (ViewFlipper) activity.findViewById(R.id.component_moneybox_define_recharge_flipper);
    }

    private static void chooseBank(Activity activity, String name) {
        ListView banks = (ListView) activity.findViewById(R.id.component_moneybox_define_recharge_banks_list);
        for (int i = 0; i < banks.getAdapter().getCount(); i++) {
            Object row = banks.getAdapter().getItem(i);
            if (row instanceof MBank && name.equals(((MBank) row).getName())) {
                banks.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no bank " + name);
    }

    @Test
    public void moneyBoxScreenShowsTheServersBalanceAndHistory() throws Exception {
        login("jan.kowalski", "Haslo123");
        ActivityController<MoneyBoxActivity> controller = Robolectric.buildActivity(MoneyBoxActivity.class).setup();
        MoneyBoxActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_moneybox_before_first_sync).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_moneybox_account).getVisibility());
        // With the automatic sync off, outdated data offer "refresh", which asks for a sync.
        ContentResolver.setMasterSyncAutomatically(false);
        controller.pause().resume();
        activity.findViewById(R.id.activity_moneybox_refresh_button).performClick();
        assertEquals(1, moneyBoxSyncRequests());

        syncMoneyBox();
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.activity_moneybox_refresh_button).getVisibility());

        assertEquals(View.GONE, activity.findViewById(R.id.activity_moneybox_before_first_sync).getVisibility());
        assertEquals(PriceUtils.formatPrize(5000),
                ((TextView) activity.findViewById(R.id.activity_moneybox_balance)).getText().toString());
        assertEquals(string(R.string.ep_str_moneybox_limit, PriceUtils.formatPrize(100000)),
                ((TextView) activity.findViewById(R.id.activity_moneybox_limit)).getText().toString());
        ListView history = (ListView) activity.findViewById(R.id.activity_moneybox_transactions);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(5000, ((MTransaction) history.getAdapter().getItem(0)).getAmount());
        // A row opens its details, and stays open when the screen shows the data again.
        View row = history.getAdapter().getView(0, null, history);
        findViewWithText(row, "\u25BC").performClick();
        assertEquals(View.VISIBLE, findDetails(row).getVisibility());
        controller.pause().resume();
        assertEquals(View.VISIBLE, findDetails(history.getAdapter().getView(0, null, history)).getVisibility());
    }

    private static View findDetails(View view) {
        if (view instanceof TransactionDetailsItem) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findDetails(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theHeadersMoneyBoxAsksTheDefaultUserToLogInWhichRequestsTheFirstSync() throws Exception {
        new UserProfileManager().switchToDefaultUser();
        Activity search = Robolectric.buildActivity(ConnectionSearchParamsActivity.class).setup().get();
        search.findViewById(R.id.quickActionButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.header_quick_action_moneybox).performClick();
        Intent moneyBox = shadowOf(search).getNextStartedActivity();
        assertEquals(MoneyBoxActivity.class.getName(), moneyBox.getComponent().getClassName());

        Activity gate = Robolectric.buildActivity(MoneyBoxActivity.class, moneyBox).setup().get();
        Intent loginIntent = shadowOf(gate).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), loginIntent.getComponent().getClassName());
        final Activity login = Robolectric.buildActivity(LoginRegisterActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_login)).setText("jan.kowalski");
        ((EditText) login.findViewById(R.id.activity_login_password)).setText("Haslo123");
        login.findViewById(R.id.activity_login_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(MoneyBoxActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, moneyBoxSyncRequests());

        // Now registered, the screen opens; its header's "my account" is the profile.
        Activity screen = Robolectric.buildActivity(MoneyBoxActivity.class, moneyBox).setup().get();
        screen.findViewById(R.id.quickActionButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.header_quick_action_my_account).performClick();
        assertEquals(ProfileDataActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeWalksAmountBankAndTransferAndStaysOpen() throws Exception {
        login("jan.kowalski", "Haslo123");
        UserDataSynchronizer.synchronizePayer();
        syncMoneyBox();

        final MoneyBoxRechargeActivity activity = enterAmount("20,00");
        chooseBank(activity, "mBank");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return flipper(activity).getDisplayedChild() == 2;
            }
        });
        activity.findViewById(R.id.component_moneybox_define_recharge_transfer_button).performClick();
        ShadowActivity.IntentForResult transfer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MoneyBoxBankTransferActivity.class.getName(), transfer.intent.getComponent().getClassName());
        MRechargeDetails details = (MRechargeDetails) transfer.intent.getSerializableExtra("RECHARGE_DETAILS");
        assertEquals(2000, details.getAmount());

        // The transfer goes through the payment library's screen, and the gateway answers unpaid.
        MoneyBoxBankTransferActivity transferActivity = Robolectric
                .buildActivity(MoneyBoxBankTransferActivity.class, transfer.intent).setup().get();
        ShadowActivity.IntentForResult gateway = shadowOf(transferActivity).getNextStartedActivityForResult();
        assertEquals(TransferActivity.class.getName(), gateway.intent.getComponent().getClassName());
        P24Payment payment = (P24Payment) gateway.intent.getSerializableExtra("custom_p24_payment");
        assertEquals(2000, payment.getAmount());
        assertEquals("MBANK", payment.getMethod());
        P24PaymentResult unpaid = new P24PaymentResult();
        unpaid.setStatus(P24PaymentResult.P24PaymentResultStatus.ERR104);
        shadowOf(transferActivity).receiveResult(gateway.intent, Activity.RESULT_OK,
                new Intent().putExtra("custom_p24_payment_result", unpaid));
        assertTrue(transferActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(transferActivity).getResultCode());
        shadowOf(activity).receiveResult(transfer.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MoneyBoxRechargeActivity.RESULT_TRANSFER_CANCELED, shadowOf(activity).getResultCode());

        syncMoneyBox();
        List<MTransaction> open = MoneyBoxUtils.filterOpenRecharges(EPApplication.getDataStore().getMoneyBoxTransations());
        assertEquals(1, open.size());
        assertEquals(2000, open.get(0).getAmount());
        MoneyBoxOpenRechargesActivity openRecharges = Robolectric.buildActivity(MoneyBoxOpenRechargesActivity.class)
                .setup().get();
        ListView list = (ListView) openRecharges.findViewById(R.id.activity_moneybox_open_recharges_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(5000, server.getService().getMoneyBoxBalance("jan.kowalski"));
    }

    @Test
    public void anAmountTheServerRefusesShowsItsMessage() throws Exception {
        login("jan.kowalski", "Haslo123");
        UserDataSynchronizer.synchronizePayer();
        syncMoneyBox();

        // Below the server's smallest recharge (10 zł), within the room under the limit.
        final MoneyBoxRechargeActivity activity = enterAmount("5");
        chooseBank(activity, "PKO Bank Polski");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inShownDialog(string(R.string.ep_str_moneybox_recharge_mb_incorrect_value)) != null;
            }
        });
        assertEquals(1, flipper(activity).getDisplayedChild());
        syncMoneyBox();
        assertTrue(MoneyBoxUtils.filterOpenRecharges(EPApplication.getDataStore().getMoneyBoxTransations()).isEmpty());
    }

    @Test
    public void aRechargeCommittedSinceTheLastSyncRaisesTheDialog() throws Exception {
        login("jan.kowalski", "Haslo123");
        // An unpaid reservation (Kraków MDA → Tarnów, tomorrow 07:00, one normal place) in the app.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 7);
        tomorrow.set(Calendar.MINUTE, 0);
        long reservationId = server.getService().makeOrder(new Long[] { 1101L }, new Long[] { 1104L },
                new Date[] { tomorrow.getTime() }, new Long[] { 1L }, new Long[] { null }, new Integer[] { 1 }, null,
                null, userInfo());
        TicketSyncAdapter.syncReservation(reservationId);
        syncMoneyBox();
        Thread.sleep(5);
        long transactionId = server.getService().beginRechargeMB(3000, userInfo(), "MBANK").getTransactionId();
        server.getService().commitRecharge(transactionId);

        Activity screen = Robolectric.buildActivity(MoneyBoxActivity.class).setup().get();
        syncMoneyBox();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(inShownDialog(string(R.string.ep_str_moneybox_recharged_dialog_title)));
        assertEquals(8000, EPApplication.getDataStore().getMoneyBoxAccount().getBalance());
        // The balance covers the one unpaid reservation: the dialog offers to pay it (the latest
        // dialog: screens of earlier tests may still take the broadcast).
        findViewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                string(R.string.ep_str_button_pay_for_ticket)).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(TicketBuyPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(reservationId, pay.getSerializableExtra(TicketBuyPayActivity.RESERVATION_ID_KEY));
    }

    @Test
    public void aPayerWithoutEmailGoesToMyAccountWhosePayerIsSavedOnTheServer() throws Exception {
        login("ewa.nowak", "Tajne456");
        Activity recharge = Robolectric.buildActivity(MoneyBoxRechargeActivity.class).setup().get();
        assertNotNull(inShownDialog(string(R.string.ep_str_moneybox_recharge_empty_account_data)));
        inShownDialog(string(R.string.ep_str_profile_data)).performClick();
        Intent profileIntent = shadowOf(recharge).getNextStartedActivity();
        assertEquals(ProfileDataActivity.class.getName(), profileIntent.getComponent().getClassName());

        final ProfileDataActivity profile = Robolectric.buildActivity(ProfileDataActivity.class, profileIntent).setup()
                .get();
        final EditText email = (EditText) profile.findViewById(R.id.component_form_payer_email);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ewa.nowak@poczta.example".equals(email.getText().toString());
            }
        });
        email.setText("ewa.nowak@nowa.example");
        profile.findViewById(R.id.activity_profile_data_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "ewa.nowak@nowa.example".equals(server.getService().getPayer(userInfo()).getEmail());
            }
        });
        assertEquals("ewa.nowak@nowa.example", EPApplication.getDataStore().getPayer().getEmail());
    }

    @Test
    public void anOpenRechargesTransferIsLeftUnpaidByTheGateway() throws Exception {
        // The payment library's tasks run at once, their results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        login("jan.kowalski", "Haslo123");
        UserDataSynchronizer.synchronizePayer();
        // a recharge begun earlier (the recharge screen's call), open among the recharges
        long transactionId = server.getService().beginRechargeMB(2000, userInfo(), "MBANK").getTransactionId();
        syncMoneyBox();
        Activity openRecharges = Robolectric.buildActivity(MoneyBoxOpenRechargesActivity.class).setup().get();
        ((ListView) openRecharges.findViewById(R.id.activity_moneybox_open_recharges_list)).performItemClick(null, 0, 0);
        Activity transfer = Robolectric.buildActivity(MoneyBoxBankTransferActivity.class,
                shadowOf(openRecharges).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(transfer).getNextStartedActivityForResult();
        // the payment library talks to the gateway's replacement
        P24Config config = (P24Config) started.intent.getSerializableExtra("custom_p24_config");
        config.setP24Url(server.getGatewayUrl());
        started.intent.putExtra("custom_p24_config", config);
        TransferActivity p24 = Robolectric.buildActivity(TransferActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the browser posts the transfer's session to the gateway, which sends it on to the result
        P24Payment payment = (P24Payment) started.intent.getSerializableExtra("custom_p24_payment");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getGatewayUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.getOutputStream().write(("p24_session_id=" + payment.getSessionId()).getBytes("UTF-8"));
        assertEquals(302, connection.getResponseCode());
        String resultAddress = connection.getHeaderField("Location");
        connection.disconnect();
        ViewGroup page = (ViewGroup) ((ViewGroup) p24.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) page.getChildAt(page.getChildCount() - 1);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, resultAddress);
        shadowOf(Looper.getMainLooper()).idle();

        Intent result = shadowOf(p24).getResultIntent();
        assertEquals(P24PaymentResult.P24PaymentResultStatus.ERR104,
                ((P24PaymentResult) result.getSerializableExtra("custom_p24_payment_result")).getStatus());
        shadowOf(transfer).receiveResult(started.intent, shadowOf(p24).getResultCode(), result);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(transfer).getResultCode());
        syncMoneyBox();
        List<MTransaction> open = MoneyBoxUtils.filterOpenRecharges(EPApplication.getDataStore().getMoneyBoxTransations());
        assertEquals(transactionId, (long) open.get(0).getIdentity());
    }

    @Test
    public void afterTheLoginGatesLoginTheRechargeFindsThePayer() throws Exception {
        new UserProfileManager().switchToDefaultUser();
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class);
        final Activity login = Robolectric.buildActivity(LoginRegisterActivity.class, gate).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_login)).setText("ewa.nowak");
        ((EditText) login.findViewById(R.id.activity_login_password)).setText("Tajne456");
        login.findViewById(R.id.activity_login_button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        Robolectric.buildActivity(MoneyBoxRechargeActivity.class).setup();
        assertNull(inShownDialog(string(R.string.ep_str_moneybox_recharge_empty_account_data)));
        assertEquals("ewa.nowak@poczta.example", EPApplication.getDataStore().getPayer().getEmail());
    }

    @Test
    public void twoHoldersAreAddedOnOneMyAccountScreen() throws Exception {
        login("jan.kowalski", "Haslo123");
        ProfileDataActivity profile = Robolectric.buildActivity(ProfileDataActivity.class).setup().get();
        final EditText email = (EditText) profile.findViewById(R.id.component_form_payer_email);
        // the screen shows the holders read from the server
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return email.getText().length() > 0;
            }
        });
        View holders = profile.findViewById(R.id.activity_profile_data_holders);
        for (final String forename : new String[] { "Piotr", "Maria" }) {
            holders.findViewById(R.id.activity_default_item_selector_add_button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.component_form_holder_forename)).setText(forename);
            ((EditText) dialog.findViewById(R.id.component_form_holder_surname)).setText("Kowalski");
            ((EditText) dialog.findViewById(R.id.component_form_holder_phone)).setText("600700800");
            ((EditText) dialog.findViewById(R.id.component_form_holder_document_number)).setText("ABC123456");
            ((CheckBox) dialog.findViewById(R.id.component_rodo_agreements_regulations)).setChecked(true);
            ((ViewGroup) dialog.findViewById(R.id.dialog_base_buttons)).getChildAt(0).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // created on the server and read back into the store
                    for (Holder holder : EPApplication.getDataStore().getHoldersList()) {
                        if (forename.equals(holder.getForename())) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }
}
