/*
 * Describes one leg of a journey: the source and target stop names, the time at the source, the
 * connection name, a vehicle icon and an underlined carrier label. The connection name and icon
 * come from the StickGraphicsProvider obtained through DI. A tap on the carrier label reports the
 * position passed to fill to the listener set with setListener.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Carrier;
import com.sylelix.epodroznik.android.datamodel.ConnectionType;
import com.sylelix.epodroznik.android.datamodel.Line;
import com.sylelix.epodroznik.android.datamodel.SimpleStopInTime;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

public class SimpleStickInfo extends RelativeLayout {
    private TextView connectionTextView;
    private TextView carrierTextView;

    private TextView stopNames;
    private TextView sourceDateView;

    private ImageView stickIcon;

    public SimpleStickInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleStickInfo(Context context) {
        super(context);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.item_simple_stick_info, this);

        stickIcon = (ImageView)findViewById(R.id.connection_detail_vehicle_icon);

        carrierTextView = (TextView)findViewById(R.id.connection_detail_carrier_info);
        TextViewUtils.underline(carrierTextView);
        connectionTextView = (TextView)findViewById(R.id.connection_detail_connection_info);

        sourceDateView = (TextView)findViewById(R.id.stick_info_source_stop_date);

        stopNames = (TextView)findViewById(R.id.stick_info_stop_names);

    }

    /**
     * Stop names are trimmed before formatting, and source and target must be non-null. Calling
     * fill again replaces the click listener with one bound to the new position.
     */
    public void fill(final int position, SimpleStopInTime source, SimpleStopInTime target, Carrier carrier, String schoolCarrierName, ConnectionType connectionType, Line line) {
        stopNames.setText(getResources().getString(R.string.stickStopsNames, source.getStopName().trim(), target.getStopName().trim()));
        sourceDateView.setText(DateFormat.format("kk:mm", source.getTime()));

        StickGraphicsProvider stickGraphicsProvider = DI.INSTANCE.getStickGraphicsProvider();
        connectionTextView.setText(stickGraphicsProvider.getConnectionName(line, connectionType));
        // With a school carrier name the label reads, for example, "School (Carrier)
        // (przedsiębiorca)"; otherwise it reads "Carrier (przedsiębiorca)".
        if(schoolCarrierName != null) {
            carrierTextView.setText(schoolCarrierName + " (" + carrier.getName() +  ") (przedsiębiorca)");
        } else {
            carrierTextView.setText(carrier.getName()+ " (przedsiębiorca)");
        }
        carrierTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setListener may come before or after fill;
                // while it is null, taps do nothing.
                if (listener != null) {
                    listener.onCarrierClickListener(position);
                }
            }
        });
        // The icon needs the connection type, the carrier and the carrier's type. INVISIBLE rather
        // than GONE keeps the icon's space, so the surrounding layout does not shift.
        if(connectionType != null && carrier != null && carrier.getCarrierType() != null) {
            Drawable drawable = stickGraphicsProvider.getStickVehicleDrawable(connectionType, carrier.getCarrierType());
            stickIcon.setImageDrawable(drawable);
            stickIcon.setVisibility(VISIBLE);
        } else {
            stickIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Recolours only the carrier and connection labels; the stop names and time keep their own
     * colours.
     */
    public void setConnectionTextColor(int connectionTextColor) {
        carrierTextView.setTextColor(connectionTextColor);
        connectionTextView.setTextColor(connectionTextColor);
    }

    private int position;

    private ISimpleStickInfoClickListener listener;
    /**
     * Callback for carrier taps; it receives the position from the most recent fill.
     */
    public interface ISimpleStickInfoClickListener {
        public void onCarrierClickListener(int position);
    }

    public ISimpleStickInfoClickListener getListener() {
        return listener;
    }

    public void setListener(ISimpleStickInfoClickListener listener) {
        this.listener = listener;
    }

}
