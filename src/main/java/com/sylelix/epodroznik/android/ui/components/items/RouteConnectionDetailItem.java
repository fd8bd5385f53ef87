package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;

import com.sylelix.epodroznik.android.datamodel.Route;
import com.sylelix.epodroznik.android.datamodel.Stick;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;

/**
 * A simple stick in the route tab of the connection details: its stops and times.
 */
public class RouteConnectionDetailItem extends StickItemBase {

    public RouteConnectionDetailItem(Context context) {
        super(context);
    }

    public void fill(Stick stick, Route route) {
        removeContent();
        fill(stick.getSourceStop(), stick.getTargetStop(), stick.getConnectionDateTime() != null);
    }

    public void fill(Stick stick, int index, int count, StickGraphicsProvider provider) {
        fillWithSimpleStick(stick, index, count, provider);
    }
}
