package com.sylelix.epodroznik.android.ui.components.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sylelix.epodroznik.android.ui.components.items.NavigationFlatContentItem;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The route as a list: one row for a walk, one row for each stop of a ride. A group point (e.g. a
 * city) is a row that shows or hides the stops it holds when tapped; they start hidden, except the
 * first and last stop of the ride. Rows can be filled only once, so each refresh builds them anew.
 */
public class NavigationFlatContent extends ScrollView implements INavigationContentView {

    private final LinearLayout rows;
    private PConnectionRoute route;
    /**
     * The row showing each point (for a hidden stop, the row of its group).
     */
    private final Map<PRoutePoint, View> pointRows = new HashMap<PRoutePoint, View>();
    private final Set<PRoutePoint> expandedGroups = new HashSet<PRoutePoint>();

    public NavigationFlatContent(Context context) {
        super(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void fill(PConnectionRoute route) {
        this.route = route;
        buildRows();
    }

    @Override
    public void refreshOnNavigationAction() {
        buildRows();
    }

    @Override
    public void centerOnStep(PStickRoute stick, PRoutePoint point) {
        final View row = pointRows.get(point);
        if (row != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(0, row.getTop());
                }
            });
        }
    }

    private void buildRows() {
        rows.removeAllViews();
        pointRows.clear();
        if (route == null) {
            return;
        }
        List<PStickRoute> sticks = route.getSticks();
        for (int i = 0; i < sticks.size(); i++) {
            PStickRoute stick = sticks.get(i);
            PStickRoute previousStick = i > 0 ? sticks.get(i - 1) : null;
            PStickRoute nextStick = i < sticks.size() - 1 ? sticks.get(i + 1) : null;
            if (stick.getTransportType() == ETransportType.FOOT) {
                NavigationFlatContentItem item = new NavigationFlatContentItem(getContext());
                item.fillForFootStick(stick, previousStick, nextStick);
                rows.addView(item);
                for (PRoutePoint point : stick.getRegularPoints()) {
                    pointRows.put(point, item);
                }
            } else {
                addStopRows(stick, previousStick, nextStick);
            }
        }
    }

    private void addStopRows(PStickRoute stick, PStickRoute previousStick, PStickRoute nextStick) {
        View groupRow = null;
        for (final PRoutePoint point : stick.getPointsWithGroups()) {
            if (point.getChildren() != null) {
                NavigationFlatContentItem item = new NavigationFlatContentItem(getContext());
                item.fillForRegularStop(point, stick, previousStick, nextStick);
                item.showGroupIndicator(expandedGroups.contains(point));
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!expandedGroups.remove(point)) {
                            expandedGroups.add(point);
                        }
                        buildRows();
                    }
                });
                rows.addView(item);
                pointRows.put(point, item);
                groupRow = item;
            } else if (isHidden(point)) {
                pointRows.put(point, groupRow);
            } else {
                NavigationFlatContentItem item = new NavigationFlatContentItem(getContext());
                item.fillForRegularStop(point, stick, previousStick, nextStick);
                rows.addView(item);
                pointRows.put(point, item);
            }
        }
    }

    /**
     * A stop held by groups none of which is expanded; never the first or last stop of a ride.
     */
    private boolean isHidden(PRoutePoint point) {
        if (point.getParents() == null || point.isStickBegin() || point.isStickEnd()) {
            return false;
        }
        for (PRoutePoint parent : point.getParents()) {
            if (expandedGroups.contains(parent)) {
                return false;
            }
        }
        return true;
    }
}
