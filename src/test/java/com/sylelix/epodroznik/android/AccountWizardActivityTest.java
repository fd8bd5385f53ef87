package com.sylelix.epodroznik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.ui.components.forms.InvoiceForm;
import com.sylelix.epodroznik.android.ui.components.forms.PayerDataForm;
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

/**
 * The account wizard after a registration: the payer page, then the invoice page, with next, back,
 * skip and finish; what it saves on the server and in the app, and the page a refusal shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWizardActivityTest {

    private ReplacementServer server;
    private PWSUserInfo user;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
        // The stores live as long as the test JVM: no data of an earlier test.
        EPApplication.logout(false, false);
        EPApplication.loginUser(new LoginTask("ewa.nowak", "Tajne456").call());
        UserDataSynchronizer.synchronizeUserData();
        user = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the wizard has saved and finished. */
    private static void waitForFinish(Activity activity) throws Exception {
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the wizard did not finish", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private static int shownPage(Activity activity) {
        return ((ViewFlipper) activity.findViewById(R.id.window_wizard_content)).getDisplayedChild();
    }

    @Test
    public void thePayerPageIsSavedWhenTheInvoicePageIsSkipped() throws Exception {
        AccountWizardActivity wizard = Robolectric.buildActivity(AccountWizardActivity.class).setup().get();
        Payer payer = new Payer(EPApplication.getDataStore().getPayer());
        payer.setSurname("Nowak-Zielińska");
        ((PayerDataForm) wizard.findViewById(R.id.activity_account_wizard_page1_payer_form)).fill(payer);
        ((EditText) wizard.findViewById(R.id.component_form_payer_phone)).setText("600300400");

        wizard.findViewById(R.id.window_wizard_button_next).performClick();
        assertEquals(1, shownPage(wizard));
        wizard.onBackPressed();
        assertEquals(0, shownPage(wizard));
        wizard.findViewById(R.id.window_wizard_button_next).performClick();
        assertEquals(1, shownPage(wizard));
        assertEquals(View.GONE, wizard.findViewById(R.id.window_wizard_button_next).getVisibility());
        wizard.findViewById(R.id.window_wizard_button_skip).performClick();
        waitForFinish(wizard);

        assertEquals("Nowak-Zielińska", server.getService().getPayer(user).getSurname());
        assertEquals("Nowak-Zielińska", EPApplication.getDataStore().getPayer().getSurname());
    }

    @Test
    public void aSkippedPayerPageSavesOnlyTheInvoice() throws Exception {
        AccountWizardActivity wizard = Robolectric.buildActivity(AccountWizardActivity.class).setup().get();
        wizard.findViewById(R.id.window_wizard_button_skip).performClick();
        assertEquals(1, shownPage(wizard));

        Invoice invoice = new Invoice();
        invoice.setName("Nowak Handel");
        invoice.setAddressStreet("Wałowa");
        invoice.setBuildingNumber("3");
        invoice.setPostalCode("33-100");
        invoice.setCityName("Tarnów");
        ((InvoiceForm) wizard.findViewById(R.id.activity_account_wizard_page3_invoice_form)).fill(invoice);
        wizard.findViewById(R.id.window_wizard_button_finish).performClick();
        waitForFinish(wizard);

        assertEquals("Nowak", server.getService().getPayer(user).getSurname());
        assertEquals("Nowak", EPApplication.getDataStore().getPayer().getSurname());
        assertEquals("Nowak Handel", EPApplication.getDataStore().getDefaulInvoice().getName());
    }

    @Test
    public void aHolderTheServerRefusesShowsThePayerPageAgain() throws Exception {
        // A new account's default holder has no data: the wizard makes it from the payer, here
        // without a phone, which the server refuses for a holder.
        UserInfo adam = new UserInfo("adam.nowy@poczta.example", "Haslo789");
        server.getService().register(DataModelConverter.convertUserInfo(adam));
        EPApplication.logout(false, false);
        EPApplication.loginUser(new LoginTask(adam.getName(), adam.getPassword()).call());
        UserDataSynchronizer.synchronizeUserData();
        AccountWizardActivity wizard = Robolectric.buildActivity(AccountWizardActivity.class).setup().get();
        Payer payer = new Payer();
        payer.setForename("Adam");
        payer.setSurname("Nowy");
        payer.setEmail("adam.nowy@poczta.example");
        payer.setStreet("Długa");
        payer.setBuildingNumber("7");
        payer.setPostalCode("31-147");
        payer.setCityName("Kraków");
        ((PayerDataForm) wizard.findViewById(R.id.activity_account_wizard_page1_payer_form)).fill(payer);
        wizard.findViewById(R.id.window_wizard_button_next).performClick();
        wizard.findViewById(R.id.window_wizard_button_skip).performClick();

        for (int i = 0; i < 400 && shownPage(wizard) != 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, shownPage(wizard));
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.window_wizard_button_next).getVisibility());
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void afterARegistrationTheWizardSavesTheNewUsersPayer() throws Exception {
        EPApplication.logout(false, false);
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.activity_register_email)).setText("marta.wisniewska@skrzynka.example");
        ((EditText) register.findViewById(R.id.activity_register_password)).setText("Haslo321");
        ((EditText) register.findViewById(R.id.activity_register_password_repeat)).setText("Haslo321");
        ((CheckBox) register.findViewById(R.id.component_rodo_agreements_regulations)).setChecked(true);
        register.findViewById(R.id.activity_register_button).performClick();
        for (int i = 0; i < 400 && !register.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(AccountWizardActivity.class.getName(), next.getComponent().getClassName());

        AccountWizardActivity wizard = Robolectric.buildActivity(AccountWizardActivity.class, next).setup().get();
        Payer payer = new Payer();
        payer.setForename("Marta");
        payer.setSurname("Wiśniewska");
        payer.setEmail("marta.wisniewska@skrzynka.example");
        payer.setStreet("Krótka");
        payer.setBuildingNumber("2");
        payer.setPostalCode("33-100");
        payer.setCityName("Tarnów");
        payer.setDocType(EPTiDocType.ID);
        payer.setIdentifyingDocValue("ABC123456");
        ((PayerDataForm) wizard.findViewById(R.id.activity_account_wizard_page1_payer_form)).fill(payer);
        ((EditText) wizard.findViewById(R.id.component_form_payer_phone)).setText("600100200");
        wizard.findViewById(R.id.window_wizard_button_finish).performClick();
        waitForFinish(wizard);

        PWSUserInfo marta = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
        assertEquals("Wiśniewska", server.getService().getPayer(marta).getSurname());
        assertEquals("600100200", server.getService().getHolders(marta).get(0).getContactPhone());
    }
}
