package com.sylelix.epodroznik.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.ConnectionType;
import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;
import com.sylelix.epodroznik.android.datamodel.Line;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

/**
 * Colours, icons and names for the sticks (legs) of a connection.
 */
public class StickGraphicsProvider {

    /**
     * The sticks of a connection take these colours in turn.
     */
    private static final int[] STICK_COLORS = {0xFF1565C0, 0xFFEF6C00, 0xFF2E7D32, 0xFF6A1B9A, 0xFFC62828};

    private final Context context;

    public StickGraphicsProvider(Context context) {
        this.context = context;
    }

    public int getStickColor(int stickNo, int stickCount) {
        return STICK_COLORS[Math.abs(stickNo) % STICK_COLORS.length];
    }

    /**
     * The kind of connection followed by the line, e.g. "Autobus 12"; either may be missing.
     */
    public CharSequence getConnectionName(Line line, ConnectionType connectionType) {
        StringBuilder name = new StringBuilder();
        if (connectionType != null && connectionType.getName() != null) {
            name.append(connectionType.getName());
        }
        if (line != null && line.getName() != null) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(line.getName());
        }
        return name;
    }

    public Drawable getStickVehicleDrawable(ConnectionType connectionType, ESearchCarrierTypes carrierType) {
        return context.getResources().getDrawable(getVehicleResourceId(carrierType));
    }

    private int getVehicleResourceId(ESearchCarrierTypes carrierType) {
        switch (carrierType) {
            case RAIL:
                return R.drawable.vehicle_rail;
            case COACH:
                return R.drawable.vehicle_coach;
            case CITY:
                return R.drawable.vehicle_tramway;
            default:
                return R.drawable.vehicle_bus;
        }
    }

    /**
     * The icon of a navigated stick by its means of transport.
     */
    public int getStickVehicleDrawableResourceId(PStickRoute stick) {
        if (stick.getTransportType() == null) {
            return R.drawable.vehicle_bus;
        }
        switch (stick.getTransportType()) {
            case FOOT:
                return R.drawable.vehicle_foot;
            case TRAIN_FAST:
            case TRAIN_FASTER:
            case TRAIN_NORMAL:
                return R.drawable.vehicle_rail;
            case TRAM:
            case METRO:
                return R.drawable.vehicle_tramway;
            default:
                return R.drawable.vehicle_bus;
        }
    }
}
