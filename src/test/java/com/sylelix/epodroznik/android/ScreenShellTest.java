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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.NetworkProblemView;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.task.LoginTask;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;
import com.sylelix.epodroznik.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * The screen shell's own rules: logout from the header, Retry after a network problem, the
 * money-box broadcast dialog, a language change, and the registration.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShellTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        startServer();
        // the stores live as long as the test JVM: no user of an earlier test
        EPApplication.logout(false, false);
    }

    private void startServer() throws Exception {
        server = ReplacementServer.start();
        DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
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

    private static View menuItem(Activity screen, int id) {
        screen.findViewById(R.id.quickActionButton).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first (confirming) button of the latest dialog. */
    private static Button confirmButton() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class);
    }

    @Test
    public void logoutIsOfferedToARegisteredUserOnlyAndItsOkLogsOut() throws Exception {
        new UserProfileManager().switchToDefaultUser();
        Activity search = Robolectric.buildActivity(ConnectionSearchParamsActivity.class).setup().get();
        assertEquals(View.GONE, menuItem(search, R.id.header_quick_action_logout).getVisibility());

        EPApplication.loginUser(new LoginTask("jan.kowalski", "Haslo123").call());
        search = Robolectric.buildActivity(ConnectionSearchParamsActivity.class).setup().get();
        menuItem(search, R.id.header_quick_action_logout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirmButton().performClick();

        assertNull(EPApplication.getDataStore().getUser());
        assertTrue(search.isFinishing());
        assertEquals(BootActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void retryAfterANetworkProblemRunsTheTaskAgain() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_login)).setText("jan.kowalski");
        ((EditText) login.findViewById(R.id.activity_login_password)).setText("Haslo123");
        server.stop();
        login.findViewById(R.id.activity_login_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NetworkProblemView.class) != null);
        NetworkProblemView problem = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NetworkProblemView.class);
        assertEquals(View.VISIBLE, problem.findViewById(R.id.component_network_problem_setting).getVisibility());

        startServer();
        problem.findViewById(R.id.component_network_problem_retry).performClick();
        waitFor(login::isFinishing);
        assertTrue(UserProfileManager.isRegisteredUser());
    }

    /** An unpaid reservation of one place, made at the server and kept in the store. */
    private TicketDetailedReservation unpaidReservation() throws Exception {
        Calendar departure = Calendar.getInstance();
        departure.add(Calendar.DAY_OF_MONTH, 1);
        departure.set(Calendar.HOUR_OF_DAY, 7);
        departure.set(Calendar.MINUTE, 0);
        departure.set(Calendar.SECOND, 0);
        departure.set(Calendar.MILLISECOND, 0);
        PWSUserInfo user = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
        long id = server.getService().makeOrder(new Long[] { 1101L }, new Long[] { 1104L },
                new Date[] { departure.getTime() }, new Long[] { 1L }, new Long[] { null }, new Integer[] { 1 },
                null, null, user);
        EPApplication.getDataStore().addReservation(server.getService().getDetailedReservation(new PWSTiReservationId(id), user));
        return EPApplication.getDataStore().getReservation(id);
    }

    /** A recharge broadcast with the balance; the dialog's confirming button; the screen it starts. */
    private static Intent rechargedTo(int balance) {
        MAccount account = new MAccount();
        account.setBalance(balance);
        EPApplication.getDataStore().setMoneyBoxAccount(account);
        Activity search = Robolectric.buildActivity(ConnectionSearchParamsActivity.class).setup().get();
        LocalBroadcastManager.getInstance(search).sendBroadcast(new Intent(MainStateActivity.MONEYBOX_ACTION)
                .putExtra(MainStateActivity.MONEYBOX_RECHARGE_AMOUNT, balance));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        confirmButton().performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void theRechargeDialogOffersTheMissingAmountOrThePaymentOfTheUnpaidReservation() throws Exception {
        EPApplication.loginUser(new LoginTask("jan.kowalski", "Haslo123").call());
        TicketDetailedReservation reservation = unpaidReservation();
        int price = TicketUtils.getReservationPrice(reservation);

        Intent recharge = rechargedTo(price - 100);
        assertEquals(MoneyBoxRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(100, recharge.getIntExtra(MoneyBoxRechargeActivity.INTENT_KEY_DEFAULT_AMOUNT, 0));

        Intent pay = rechargedTo(price);
        assertEquals(TicketBuyPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(reservation.getReservation().getId(), pay.getSerializableExtra(TicketBuyPayActivity.RESERVATION_ID_KEY));

        unpaidReservation();
        assertEquals(DisposableTicketsManagerActivity.class.getName(), rechargedTo(2 * price).getComponent().getClassName());
    }

    @Test
    public void aNewLanguageRestartsTheScreensBehindTheSettings() throws Exception {
        new UserProfileManager().switchToDefaultUser();
        ActivityController<ConnectionSearchParamsActivity> search = Robolectric
                .buildActivity(ConnectionSearchParamsActivity.class).setup().pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((Spinner) settings.get().findViewById(R.id.activity_settings_language)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        settings.pause();

        search.restart().resume();
        assertTrue(search.get().isFinishing());
        assertEquals(ConnectionSearchParamsActivity.class.getName(),
                shadowOf(search.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Menu, "Settings" (by its text in the screen's language), the language by its name; the search
     * screen that starts again in place of the given one.
     */
    private static ConnectionSearchParamsActivity chooseLanguage(ActivityController<ConnectionSearchParamsActivity> search,
            String settingsText, String language) {
        TextView settingsItem = (TextView) menuItem(search.get(), R.id.header_quick_action_settings);
        assertEquals(settingsText, settingsItem.getText().toString());
        settingsItem.performClick();
        Intent settingsIntent = shadowOf(search.get()).getNextStartedActivity();
        search.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
        Spinner languages = settings.get().findViewById(R.id.activity_settings_language);
        for (int i = 0; i < languages.getCount(); i++) {
            if (language.equals(languages.getItemAtPosition(i))) {
                languages.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        settings.pause();
        search.restart().resume();
        return Robolectric.buildActivity(ConnectionSearchParamsActivity.class,
                shadowOf(search.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void englishFromTheSettingsShowsTheEnglishTextsAndPolskiThePolishOnesAgain() throws Exception {
        new UserProfileManager().switchToDefaultUser();
        ConnectionSearchParamsActivity english = chooseLanguage(
                Robolectric.buildActivity(ConnectionSearchParamsActivity.class).setup(), "Ustawienia", "English");
        assertEquals("Search", ((Button) english.findViewById(R.id.activity_connection_search_search)).getText().toString());

        ConnectionSearchParamsActivity polish = chooseLanguage(
                Robolectric.buildActivity(ConnectionSearchParamsActivity.class).setup(), "Settings", "Polski");
        assertEquals("Szukaj", ((Button) polish.findViewById(R.id.activity_connection_search_search)).getText().toString());
    }

    @Test
    public void registrationCreatesTheAccountAtTheServerAndOpensTheAccountWizard() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.activity_register_email)).setText("nowy@example.com");
        ((EditText) register.findViewById(R.id.activity_register_password)).setText("Haslo999");
        ((EditText) register.findViewById(R.id.activity_register_password_repeat)).setText("Haslo999");
        register.findViewById(R.id.activity_register_button).performClick();
        // without the accepted regulations nothing is sent
        assertFalse(register.isFinishing());

        ((CheckBox) register.findViewById(R.id.component_rodo_agreements_regulations)).setChecked(true);
        register.findViewById(R.id.activity_register_button).performClick();
        waitFor(register::isFinishing);
        assertEquals(AccountWizardActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserProfileManager.isRegisteredUser());
        assertNotNull(new LoginTask("nowy@example.com", "Haslo999").call());
    }
}
