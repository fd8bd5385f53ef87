package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A stop of a navigated stick with its time: the same view as FullDateStopView.
 */
public class FullDateStopVehicleRelationView extends FullDateStopView {

    public FullDateStopVehicleRelationView(Context context) {
        super(context);
    }

    public FullDateStopVehicleRelationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
