package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

/**
 * Receives what the navigation shows or announces. Calls may come from any thread. Prompts and
 * messages are HTML (b, br, small).
 */
public interface INavigationOutput {

    /**
     * A disabled output is skipped by the output container.
     */
    boolean isEnabled();

    /**
     * Sent once the navigation really runs, on the first location fix.
     */
    void onNavigationStarting();

    void onNavigationStopped();

    void onTargetReached();

    void refreshContentView();

    void centerOnStop(PStickRoute stick, PRoutePoint stop);

    void showNavigationPrompt(PStickRoute stick, String prompt, String distanceInfo, float stickProgress,
            boolean showDistanceInfoAlert, boolean isWaitingForStickBegin);

    /**
     * A null stick means there is no next stick.
     */
    void showNextStickPrompt(PStickRoute nextStick, String prompt);

    void showStickLastStopNotification(String title, String message);

    void showBeforeStickLastStopNotification(String title, String message);

    void showLateForStickNotification(String message);

    void showGotLostNotification(String message);

    void hideNavigationNotification();
}
