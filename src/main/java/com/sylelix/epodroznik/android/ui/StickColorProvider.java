package com.sylelix.epodroznik.android.ui;

import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

/**
 * Line colours of navigated sticks: one colour for each means of transport, grey for walking.
 */
public class StickColorProvider {

    private static final int FOOT_COLOR = 0xFF9E9E9E;

    public int getStickColor(PStickRoute stick) {
        ETransportType type = stick.getTransportType();
        if (type == null) {
            return 0xFF1565C0;
        }
        switch (type) {
            case FOOT:
                return FOOT_COLOR;
            case TRAIN_FAST:
            case TRAIN_FASTER:
            case TRAIN_NORMAL:
                return 0xFF2E7D32;
            case TRAM:
            case METRO:
                return 0xFFC62828;
            default:
                return 0xFF1565C0;
        }
    }

    public int getFootStickColor() {
        return FOOT_COLOR;
    }
}
