/*
 * Asks the webservice whether the installed app version is still accepted and, if not, replaces
 * the current activity with the upgrade screen. fireUpgradeRequiredCheckInBackground hands an
 * UpgradeRequiredCheck to a WebServiceExecutor. The callable reads the status through a
 * synchronized cache, which queries the server at most once per 15 minutes for this helper
 * instance. NOT_SUPPORTED always leads to the upgrade screen, UPDATE_REQUIRED only for critical
 * actions. A missing answer or a login failure counts as VALID.
 */
package com.sylelix.epodroznik.android.versioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.UpgradeRequiredActivity;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSApplicationInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSClientStatus;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSClientStatus.EWsClientStatus;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;

import java.util.concurrent.Callable;

public class VersioningHelper {

    private static final long MIN_CHECK_PARIOD = 15 * 60 * 1000; // Min 15 minuts period between version requests

    /**
     * Sent with the version name; a new value takes effect at the next server query, not on a
     * cached status.
     */
    private String codeName = "A";

    private WebServiceExecutor webServiceExecutor = new WebServiceExecutor();

    /**
     * Cached status and the time it was fetched; both stay null until the first query.
     */
    private PWSClientStatus.EWsClientStatus clientVeryficationStatus = null;

    private Long lastCheckTime = null;

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    /**
     * Checks in background whether this application version is still accepted by the webservice.
     *
     * @param currentActivity
     *        Activity which is finished and replaced by the upgrade screen when needed.
     * @param isCriticalAction
     *        If true, an available update also leads to the upgrade screen, not only an unsupported version
     */
    public void fireUpgradeRequiredCheckInBackground(Activity currentActivity, boolean isCriticalAction) {
        UpgradeRequiredCheck upgradeRequiredCheck = new UpgradeRequiredCheck(currentActivity, isCriticalAction);
        webServiceExecutor.executeCallable(upgradeRequiredCheck);
    }

    /**
     * Validates application version againts webservice. Minimal period between two consecutive checks is
     * {@link VersioningHelper#MIN_CHECK_PARIOD}
     *
     * @return Last client status returned by the server
     */
    private synchronized EWsClientStatus getClientStatusSequentialCheck() {
        // Example: after a query at time t, calls before t+15 min return the cached status and
        // later calls query again. Synchronization makes concurrent checks wait and then reuse the
        // fresh result.
        if (clientVeryficationStatus == null ||
                lastCheckTime == null ||
                lastCheckTime < System.currentTimeMillis() - MIN_CHECK_PARIOD) {
            clientVeryficationStatus = getClientStatus();
            // The time is taken after the response, so the period counts from the answer.
            lastCheckTime = System.currentTimeMillis();
        }
        return clientVeryficationStatus;
    }

    /**
     * Returns VALID when there is no version name, when the server returns null, or on
     * PWSLoginException; other exceptions propagate to the caller.
     */
    private PWSClientStatus.EWsClientStatus getClientStatus() {
        // Default status when the server gives no answer
        EWsClientStatus locallyValidatedClientStatus = EWsClientStatus.VALID;

        String versionName = getApplicationVersion(EPApplication.getApplicationInstance());
        if (versionName != null) {
            PWSClientStatus status;
            try {
                // The request carries the current user's info from the data store.
                status = WebServiceHelper.getWebService().getClientStatus(new PWSApplicationInfo(codeName, versionName), DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo()));
                if (status != null) {
                    locallyValidatedClientStatus = status.getStatus();
                }
            }catch (PWSLoginException e) {
            }
        }
        return locallyValidatedClientStatus;
    }

    private String getApplicationVersion(Context context) {
        String result = null;

        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();

        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            result = info.versionName;
        } catch (NameNotFoundException e) {
            // it will never happen
        }

        return result;
    }

    private class UpgradeRequiredCheck implements Callable<Void> {

        private Activity activity;

        private boolean isCriticalAction;

        public UpgradeRequiredCheck(Activity activity, boolean isCriticalAction) {
            this.activity = activity;
            this.isCriticalAction = isCriticalAction;
        }

        @Override
        public Void call() throws Exception {
            // May block on a network call when the cache has expired.
            EWsClientStatus status = getClientStatusSequentialCheck();

            // Example: with isCriticalAction false, UPDATE_REQUIRED does nothing, while
            // NOT_SUPPORTED opens the screen either way.
            if ((isCriticalAction && EWsClientStatus.UPDATE_REQUIRED.equals(status)) || EWsClientStatus.NOT_SUPPORTED.equals(status)) {
                final Intent intent = new Intent(activity, UpgradeRequiredActivity.class);

                // cause codes: -1 update required, -2 version not supported
                switch (status) {
                    case UPDATE_REQUIRED:
                        intent.putExtra("INTENT_EXTRA_CAUSE_KEY", -1);
                        break;

                    case NOT_SUPPORTED:
                        intent.putExtra("INTENT_EXTRA_CAUSE_KEY", -2);
                        break;
                }

                // Finishing after the start leaves the upgrade screen in place of the checked
                // activity.
                activity.startActivity(intent);
                activity.finish();
            }

            return null;
        }

    }

}
