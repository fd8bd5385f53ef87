/*
 * Entry activity that starts the UXCam configuration fetch and then routes the user. A first run
 * switches to the default user. A logged-out later run opens LoginActivity for a result. A
 * logged-in user goes straight to afterLogin, which starts background sync work for registered
 * users and opens ConnectionSearchParamsActivity. The RESUMED intent extra decides in onResume
 * whether the activity stays: it is set to false on each routing or new intent and removed after
 * every resume, so a later resume without it finishes the activity.
 */
package com.sylelix.epodroznik.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.sylelix.epodroznik.android.common.EPSharedPreferences;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;
import com.sylelix.epodroznik.android.synchronization.WatermarkBootJobIntentService;
import com.sylelix.epodroznik.android.synchronization.WatermarkBootService;
import com.sylelix.epodroznik.android.synchronization.WatermarkRegetService;
import com.sylelix.epodroznik.android.uxcam.UXCamConfigSupplier;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.android.webservice.task.GetUxCamConfigurationTask;
import com.uxcam.UXCam;

import java.util.Optional;

import outer.ALog;

public class BootActivity extends Activity {
    public static final String RESUMED = "RESUME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startUxCam();
        // An intent carrying RESTORE_INSTANCE skips routing; only the presence of the extra is
        // checked, not its value.
        if (getIntent().hasExtra("RESTORE_INSTANCE")) {
            super.onCreate(savedInstanceState);
        } else {
            // Marks the first coming resume as one that must not finish the activity.
            getIntent().putExtra(RESUMED, false);
            super.onCreate(savedInstanceState);
            goToMainActivity();
        }
    }

    private static void startUxCam() {
        // The user-info supplier returns null when there is no data store, user or user info.
        // UXCam starts only when a configuration with a non-null key arrives.
        new GetUxCamConfigurationTask(WebServiceHelper::getWebService,
                () -> Optional.ofNullable(EPApplication.getDataStore())
                        .map(IEPDataStore::getUser)
                        .map(User::getUserInfo)
                        .map(DataModelConverter::convertUserInfo)
                        .orElse(null),
                configuration -> Optional.ofNullable(configuration)
                        .filter(cfg -> cfg.getKey() != null)
                        .ifPresent(cfg -> UXCam.startWithConfiguration(UXCamConfigSupplier
                                .withProperties(configuration::getKey)
                                .get())))
                .execute();
    }

    protected void goToMainActivity() {
        if (!EPApplication.isUserLoggedIn()) {
            if (EPSharedPreferences.isFirstRun()) {
                new UserProfileManager().switchToDefaultUser();
                EPSharedPreferences.setAutoLogin(true);
                afterLogin();
            } else {
                Intent i = new Intent(this, LoginActivity.class);
                // Request code 2 is matched in onActivityResult.
                startActivityForResult(i, 2);
            }
        } else {
            afterLogin();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Set before setIntent so that the resume after a new intent does not finish the activity.
        intent.putExtra(RESUMED, false);
        super.onNewIntent(intent);
        // onResume reads getIntent(), so the new intent must become the current one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        // A missing extra defaults to true, so coming back here after the next screen has been
        // opened finishes this activity.
        if (getIntent().getBooleanExtra(RESUMED, true)) {
            finish();
        } else if (getIntent().getBooleanExtra("RESET_STACK", false)) {
            goToMainActivity();
        }
        // Both extras are cleared so that each value applies to one resume only.
        getIntent().removeExtra("RESET_STACK");
        getIntent().removeExtra(RESUMED);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled login leaves the user here with no routing. onActivityResult runs before
        // onResume, so the RESUMED false set by afterLogin keeps the activity from finishing on
        // that resume.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            afterLogin();
        }
    }

    private void afterLogin() {
        Context context = EPApplication.getApplicationInstance().getApplicationContext();
        // Cleared on every path, so the default-user switch happens only on the first run.
        EPSharedPreferences.setFirstRun(false);
        UserProfileManager userProfileManager = new UserProfileManager();
        // Sync and watermark work runs only for registered users; other users go straight to the
        // search screen.
        if (UserProfileManager.isRegisteredUser()) {
            SyncUtils.turnOFFPeriodicSync(context);
            // The first money-box sync; its periodic sync starts after it.
            SyncUtils.synchronizeMoneyBox(context);
            if (EPApplication.getSyncErrorsStore().hasWatermarkSyncErrors()) {
                WatermarkRegetService.addRegetAlarm();
            }
            if (EPApplication.getSyncErrorsStore().hasReservationErrors()) {
                SyncUtils.turnONTicketRegetSync(this);
            }
            // From Android O, background service starts are restricted, so the work is queued as
            // job 101 through JobIntentService. Older versions start the service directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WatermarkBootJobIntentService.enqueueWork(this, WatermarkBootJobIntentService.class, 101, new Intent());
            } else {
                startService(new Intent(this, WatermarkBootService.class));
            }

            ALog.i("CloudM", "" + EPSharedPreferences.getCMTokenSentToServer());
            if (!EPSharedPreferences.getCMTokenSentToServer()) {
                DI.INSTANCE.getCloudMessagingTokenHelper().sendToken();
            }
        }

        Intent intent = new Intent(this, ConnectionSearchParamsActivity.class);
        intent.putExtra("RESTORE_INSTANCE", false);
        startActivity(intent);
        // Keeps the resume that follows from finishing this activity.
        getIntent().putExtra(RESUMED, false);
    }
}
