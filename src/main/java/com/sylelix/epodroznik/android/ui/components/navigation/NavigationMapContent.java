package com.sylelix.epodroznik.android.ui.components.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.ui.components.map.EpMapResourceProxy;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.ILocationProvider;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRouteLocation;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;
import com.sylelix.epodroznik.navigation.datamodel.PUserLocationInfo;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.DirectedLocationOverlay;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;
import org.osmdroid.views.overlay.SimpleLocationOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The route on a map (osmdroid): a line in its colour for each stick, a marker for each stop, and
 * the user's last position (an arrow when the direction is known). Tiles come from the tiles
 * server of the app's settings.
 */
public class NavigationMapContent extends FrameLayout implements INavigationContentView {

    private static final int TILE_SIZE = 256;
    private static final int MAX_ZOOM = 18;
    private static final int STOP_ZOOM = 15;
    private static final float TRANSPORT_LINE_WIDTH = 8f;
    private static final float FOOT_LINE_WIDTH = 4f;

    private final MapView mapView;
    private final ResourceProxy resourceProxy;
    private final SimpleLocationOverlay positionOverlay;
    private final DirectedLocationOverlay directionOverlay;
    private final ILocationProvider locationProvider = DI.INSTANCE.getNaviLocationProvider();
    /**
     * The point to centre on once the map has its size.
     */
    private GeoPoint pendingCenter;

    public NavigationMapContent(Context context) {
        super(context);
        resourceProxy = new EpMapResourceProxy(context);
        XYTileSource tileSource = new XYTileSource("ePodroznik", ResourceProxy.string.mapnik, 0, MAX_ZOOM,
                TILE_SIZE, ".png", DI.INSTANCE.getAppProperties().getTilesServerUrl());
        mapView = new MapView(context, TILE_SIZE, resourceProxy, new MapTileProviderBasic(context, tileSource));
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(true);
        mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
            @Override
            public void onFirstLayout(View v, int left, int top, int right, int bottom) {
                if (pendingCenter != null) {
                    mapView.getController().setCenter(pendingCenter);
                    pendingCenter = null;
                }
            }
        });
        addView(mapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        positionOverlay = new SimpleLocationOverlay(context, resourceProxy);
        directionOverlay = new DirectedLocationOverlay(context, resourceProxy);
        positionOverlay.setEnabled(false);
        directionOverlay.setEnabled(false);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void fill(PConnectionRoute route) {
        List<OverlayItem> stops = new ArrayList<OverlayItem>();
        for (PStickRoute stick : route.getSticks()) {
            boolean foot = stick.getTransportType() == ETransportType.FOOT;
            PathOverlay line = new PathOverlay(DI.INSTANCE.getStickColorProvider().getStickColor(stick),
                    foot ? FOOT_LINE_WIDTH : TRANSPORT_LINE_WIDTH, resourceProxy);
            for (PRouteLocation location : getLine(stick)) {
                line.addPoint(toGeoPoint(location));
            }
            mapView.getOverlays().add(line);
            if (!foot) {
                for (PRoutePoint point : stick.getRegularPoints()) {
                    if (!point.isLocationUnknown()) {
                        stops.add(new OverlayItem(point.getCaption(), stick.getShortName(),
                                toGeoPoint(point.getLocation())));
                    }
                }
            }
        }
        mapView.getOverlays().add(new ItemizedIconOverlay<OverlayItem>(stops,
                new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                    @Override
                    public boolean onItemSingleTapUp(int index, OverlayItem item) {
                        return false;
                    }

                    @Override
                    public boolean onItemLongPress(int index, OverlayItem item) {
                        return false;
                    }
                }, resourceProxy));
        mapView.getOverlays().add(positionOverlay);
        mapView.getOverlays().add(directionOverlay);
        mapView.getController().setZoom(STOP_ZOOM);
        if (!route.getSticks().isEmpty()) {
            centerOn(route.getSticks().get(0).getFirstRegularPoint());
        }
    }

    @Override
    public void refreshOnNavigationAction() {
        PUserLocationInfo location = locationProvider.getLocation();
        if (location == null) {
            positionOverlay.setEnabled(false);
            directionOverlay.setEnabled(false);
        } else if (location.hasBearing()) {
            directionOverlay.setLocation(toGeoPoint(location.getLocation()));
            directionOverlay.setBearing(location.getBearing());
            directionOverlay.setEnabled(true);
            positionOverlay.setEnabled(false);
        } else {
            positionOverlay.setLocation(toGeoPoint(location.getLocation()));
            positionOverlay.setEnabled(true);
            directionOverlay.setEnabled(false);
        }
        mapView.invalidate();
    }

    @Override
    public void centerOnStep(PStickRoute stick, PRoutePoint point) {
        centerOn(point);
    }

    private void centerOn(PRoutePoint point) {
        if (point == null || point.isLocationUnknown()) {
            return;
        }
        GeoPoint center = toGeoPoint(point.getLocation());
        if (mapView.getWidth() == 0) {
            pendingCenter = center;
        } else {
            mapView.getController().setCenter(center);
        }
    }

    /**
     * The stick's geometry, or the line through its stops when it has none.
     */
    private static List<PRouteLocation> getLine(PStickRoute stick) {
        if (stick.getGeometry() != null && !stick.getGeometry().isEmpty()) {
            return stick.getGeometry();
        }
        List<PRouteLocation> line = new ArrayList<PRouteLocation>();
        for (PRoutePoint point : stick.getRegularPoints()) {
            if (!point.isLocationUnknown()) {
                line.add(point.getLocation());
            }
        }
        return line;
    }

    private static GeoPoint toGeoPoint(PRouteLocation location) {
        return new GeoPoint(location.getLatitude(), location.getLongitude());
    }
}
