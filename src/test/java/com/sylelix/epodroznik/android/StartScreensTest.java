package com.sylelix.epodroznik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.sylelix.epodroznik.android.common.EPSharedPreferences;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.stubs.server.ReplacementServer;
import com.sylelix.epodroznik.stubs.server.ReplacementWebService;
import com.sylelix.epodroznik.stubs.server.ServerData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The start as the launcher does it, login against the replacement server, the header menu and
 * the upgrade check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private ReplacementServer server;

    private void startServer(ServerData data) throws Exception {
        server = new ReplacementServer(new ReplacementWebService(data));
        DI.INSTANCE.getAppProperties().setRestServiceUrl(server.getUrl());
        DI.INSTANCE.getAppProperties().setEpWebURL(server.getWebUrl());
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

    @After
    public void stopServer() {
        server.stop();
    }

    private static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(BootActivity.class, launcher).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    @Test
    public void firstRunReachesTheSearchWithTheDefaultUserAndALaterRunWithoutUserTheLogin() throws Exception {
        startServer(ServerData.load());
        Activity boot = launch();

        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(ConnectionSearchParamsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(EPApplication.isUserLoggedIn());
        assertEquals(DI.INSTANCE.getAppProperties().getDefaultUserName(),
                EPApplication.getDataStore().getUser().getUserInfo().getName());
        assertFalse(UserProfileManager.isRegisteredUser());
        assertFalse(EPSharedPreferences.isFirstRun());

        EPApplication.logout(false, false);
        ShadowActivity.IntentForResult login = shadowOf(launch()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);
    }

    @Test
    public void loginWithAGoodPasswordLogsInAndAWrongOneShowsTheError() throws Exception {
        startServer(ServerData.load());
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText login = activity.findViewById(R.id.activity_login_login);
        EditText password = activity.findViewById(R.id.activity_login_password);

        login.setText("jan.kowalski");
        password.setText("zle-haslo");
        activity.findViewById(R.id.activity_login_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(EPApplication.getDataStore().getUser());
        assertFalse(activity.isFinishing());

        password.setText("Haslo123");
        activity.findViewById(R.id.activity_login_button).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(UserProfileManager.isRegisteredUser());
        assertEquals("jan.kowalski", EPApplication.getDataStore().getUser().getUserInfo().getName());
    }

    @Test
    public void headerMenuOpensTheChosenScreen() throws Exception {
        startServer(ServerData.load());
        new UserProfileManager().switchToDefaultUser();
        MainStateActivity search = Robolectric.buildActivity(ConnectionSearchParamsActivity.class).setup().get();

        search.findViewById(R.id.quickActionButton).performClick();
        assertTrue(search.getHeader().isQuickActionShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.header_quick_action_about).performClick();

        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(search.getHeader().isQuickActionShowing());
    }

    @Test
    public void aboutShowsTheSalesRegulationsOfTheWebPage() throws Exception {
        startServer(ServerData.load());
        new UserProfileManager().switchToDefaultUser();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.about_sales_regulations_button).performClick();
        waitFor(() -> {
            WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null;
        });
        WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Regulamin sprzedaży biletów"));
    }

    @Test
    public void unsupportedVersionOpensTheUpgradeScreen() throws Exception {
        ServerData data = ServerData.load();
        data.minimalVersionName = "99.0";
        startServer(data);
        new UserProfileManager().switchToDefaultUser();
        final Activity search = Robolectric.buildActivity(ConnectionSearchParamsActivity.class).setup().get();

        waitFor(search::isFinishing);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(UpgradeRequiredActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UpgradeRequiredActivity.CAUSE_NOT_SUPPORTED,
                next.getIntExtra(UpgradeRequiredActivity.INTENT_EXTRA_CAUSE_KEY, 0));
    }
}
