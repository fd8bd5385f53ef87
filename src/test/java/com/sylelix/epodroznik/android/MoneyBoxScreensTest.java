package com.sylelix.epodroznik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylelix.epodroznik.android.common.MoneyBoxUtils;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.moneybox.MBank;
import com.sylelix.epodroznik.android.datamodel.moneybox.MRechargeDetails;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;
import com.sylelix.epodroznik.android.synchronization.MoneyBoxConst;
import com.sylelix.epodroznik.android.synchronization.MoneyboxSyncAdapter;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import pl.allelin.p24lib.P24Payment;
import pl.allelin.p24lib.P24PaymentResult;
import pl.allelin.p24lib.TransferActivity;

/**
 * The money box against the replacement server: its screen with the server's balance and history,
 * a recharge through its three steps and the bank transfer, left unpaid (open), a recharge amount
 * the server refuses, the dialog after a sync that brings a committed recharge, and the payer
 * without an e-mail sent to "my account", whose payer is saved on the server.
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

        syncMoneyBox();
        controller.pause().resume();

        assertEquals(View.GONE, activity.findViewById(R.id.activity_moneybox_before_first_sync).getVisibility());
        assertEquals(PriceUtils.formatPrize(5000),
                ((TextView) activity.findViewById(R.id.activity_moneybox_balance)).getText().toString());
        assertEquals(string(R.string.ep_str_moneybox_limit, PriceUtils.formatPrize(100000)),
                ((TextView) activity.findViewById(R.id.activity_moneybox_limit)).getText().toString());
        ListView history = (ListView) activity.findViewById(R.id.activity_moneybox_transactions);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(5000, ((MTransaction) history.getAdapter().getItem(0)).getAmount());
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
        syncMoneyBox();
        Thread.sleep(5);
        long transactionId = server.getService().beginRechargeMB(3000, userInfo(), "MBANK").getTransactionId();
        server.getService().commitRecharge(transactionId);

        Robolectric.buildActivity(MoneyBoxActivity.class).setup();
        syncMoneyBox();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(inShownDialog(string(R.string.ep_str_moneybox_recharged_dialog_title)));
        assertEquals(8000, EPApplication.getDataStore().getMoneyBoxAccount().getBalance());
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
}
