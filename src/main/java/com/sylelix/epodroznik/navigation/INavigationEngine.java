package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.impl.fsm.PNavigationContext;

/**
 * Guides the user along one route and reports every prompt and event to the output.
 */
public interface INavigationEngine {

    /**
     * Starts navigating the route; a navigation already running is stopped first.
     */
    void start(PConnectionRoute route, INavigationOutput output);

    void stop();

    boolean isRunning();

    /**
     * Null when the engine has none or was not started.
     */
    ITimeAccuracyGuard getTimeAccuracyGuard();

    /**
     * True from start until the first location fix arrives.
     */
    boolean isInitializing();

    /**
     * Null when the engine has none or was not started.
     */
    PNavigationContext getNavigationContext();
}
