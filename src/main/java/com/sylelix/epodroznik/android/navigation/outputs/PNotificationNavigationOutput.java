/*
 * Turns navigation events into notifications on the navigation channel, all under one fixed id, so
 * a new alert replaces the one shown and a single cancel clears it. Stop and lateness alerts go
 * through showNotification. It asks the navigation manager whether the app is in the background:
 * if so it posts a full notification with text, a sound and NavigationActivity as the tap target,
 * and otherwise it posts only the sound. Several callbacks are empty. isEnabled reports the
 * settings store's global notification flag.
 */
package com.sylelix.epodroznik.android.navigation.outputs;

import android.content.Context;
import android.net.Uri;
import android.text.Html;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.NavigationActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datastore.ISettingsStore;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotificationCenter;
import com.sylelix.epodroznik.navigation.INavigationManager;
import com.sylelix.epodroznik.navigation.INavigationOutput;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

public class PNotificationNavigationOutput implements INavigationOutput {

    /**
     * Every notify and cancel in this class uses this one id, so alerts never stack; each one
     * overwrites the previous navigation notification.
     */
    private final int NOTIFICATION_ID = 546286540;

    private INavigationManager navigationManager;
    private ISettingsStore settingsStore;
    private NotificationCenter notificationCenter;
    private Context context;

    private String title;

    public PNotificationNavigationOutput(
            final Context aContext,
            INavigationManager aNavigationManager,
            NotificationCenter aNotificationCenter,
            ISettingsStore aSettingsStore) {
        navigationManager = aNavigationManager;
        notificationCenter = aNotificationCenter;
        settingsStore = aSettingsStore;
        context = aContext;
        // Resolved once at construction and used only as the heading of the late alert.
        title = context.getString(R.string.ep_str_navigation_dial_title);
    }

    private Uri getSoundUri(int resId) {
        return Uri.parse("android.resource://"
                + EPApplication.getApplicationInstance().getPackageName() + "/" + resId);
    }

    public void showStickLastStopNotification(final String aText, final String aSubText) {
        showNotification(aText, aSubText, R.raw.navi_final_stop);
    }

    public void showBeforeStickLastStopNotification(final String aText, final String aSubText) {
        showNotification(aText, aSubText, R.raw.navi_before_final_stop);
    }

    @Override
    public void showNextStickPrompt(PStickRoute currentRoute, String aText) {
        // do nothing
    }

    @Override
    public void showNavigationPrompt(PStickRoute currentRoute, String aText, String aSubText,
            float approachProgress, boolean etaDelay, boolean isLastStop) {
        // do nothing
    }

    @Override
    public void showGotLostNotification(String wrongLineMsg) {
        // do nothing

    }

    @Override
    public void hideNavigationNotification() {
        // Cancelling by the shared id removes whichever navigation alert is currently shown.
        notificationCenter.cancelNotification(NOTIFICATION_ID);
    }

    @Override
    public void onNavigationStarting() {
        // do nothing
    }

    @Override
    public void onNavigationStopped() {
        notificationCenter.cancelNotification(NOTIFICATION_ID);
    }

    @Override
    public void refreshContentView() {

    }

    @Override
    public void onTargetReached() {
        // Goes through the overload with an empty target intent, so the text is posted whether or
        // not the app is in the background. No custom sound is attached.
        notificationCenter.notify(
                NOTIFICATION_ID,
                ENotificationType.NAVIGATION,
                context.getString(R.string.ep_str_navigation_dial_title),
                context.getString(R.string.ep_str_navigation_target_reached),
                R.drawable.logotyp_black_ep);
    }

    @Override
    public void centerOnStop(PStickRoute aRoute, PRoutePoint aRoutePoint) {
        // do nothing
    }

    @Override
    public void showLateForStickNotification(String aText) {
        // Unlike the stop alerts, the heading is the stored dialog title and the caller's text
        // becomes the body.
        showNotification(title, aText, R.raw.navi_late_alert);
    }

    /**
     * The sub text is parsed as HTML and flattened to plain text, so markup in it never reaches
     * the notification. Both branches post through NotificationCenter, which drops them when
     * notifications are switched off.
     */
    private void showNotification(String aText, String aSubText, int soundResId) {

        if (navigationManager.isInBackground()) {
            notificationCenter.notify(
                    NOTIFICATION_ID,
                    ENotificationType.NAVIGATION,
                    aText,
                    Html.fromHtml(aSubText).toString(),
                    R.drawable.logotyp_black_ep,
                    getSoundUri(soundResId),
                    NavigationActivity.class);
        } else {
            // just play a sound if user is in the application
            notificationCenter.notify(
                    NOTIFICATION_ID,
                    ENotificationType.NAVIGATION,
                    getSoundUri(soundResId));
        }
    }

    @Override
    public boolean isEnabled() {
        return settingsStore.isNotyficationEnabled();
    }

}
