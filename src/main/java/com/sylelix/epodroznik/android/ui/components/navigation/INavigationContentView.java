package com.sylelix.epodroznik.android.ui.components.navigation;

import android.view.View;

import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

/**
 * A view of the navigated route (the list or the map) in the navigation screen.
 */
public interface INavigationContentView {

    View getView();

    /**
     * Shows the route; called once.
     */
    void fill(PConnectionRoute route);

    /**
     * Shows the route's current progress (visited points, position).
     */
    void refreshOnNavigationAction();

    void centerOnStep(PStickRoute stick, PRoutePoint point);
}
