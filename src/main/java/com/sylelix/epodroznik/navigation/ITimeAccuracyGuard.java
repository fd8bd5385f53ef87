package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.impl.fsm.PNavigationContext;

/**
 * Checks periodically whether the user still reaches the next vehicle in time.
 */
public interface ITimeAccuracyGuard {

    void start(PNavigationContext navigationContext);

    void stop();

    void addListener(ITimeAccuracyGuardListener listener);

    void removeListener(ITimeAccuracyGuardListener listener);
}
