package com.sylelix.epodroznik.navigation;

import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

public interface ITimeAccuracyGuardListener {

    /**
     * The user will probably miss the vehicle of this stick.
     */
    void onLateForStickDetected(PStickRoute nextTransportStick);
}
