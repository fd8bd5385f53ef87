package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.impl.fsm.PNavigationContext;

/**
 * The application-wide controller of the one navigation that can run at a time. It keeps the
 * latest prompts, so a screen attaching later can show them.
 */
public interface INavigationManager {

    void start(PConnectionRoute connectionRoute);

    void stop();

    /**
     * May throw an unchecked exception when the navigation cannot be moved to the background
     * (missing permission).
     */
    void startBackground();

    boolean isInBackground();

    void stopBackground();

    void addOutput(INavigationOutput navigationOutput);

    void removeOutput(INavigationOutput navigationOutput);

    INavigationOutput getNavigationOutputContainer();

    PConnectionRoute getConnectionRoute();

    boolean isNavigationInProgress();

    PNavigationContext getNavigationContext();

    String getCurrentNavigationPrompt();

    String getCurrrentDistanceInfo();

    boolean getShowDistanceInfoAlert();

    boolean isWaitingForStickBegin();

    String getNextStickNavigationPrompt();

    PStickRoute getCurrentStick();

    PStickRoute getNextStick();

    boolean isInitializing();

    void stopTimeAccuracyChecking();

    float getCurrentStickProgers();
}
