/*
 * Shows a stop name together with a DateView, both from an inflated layout. The XML attributes
 * pick a type, which chooses the DateView's default style, and may set a background on the stop
 * name. The constructor finds the views before reading attributes, because both attribute steps
 * write to those views.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

public class StopView extends LinearLayout {
    private TextView stopName;
    private DateView date;
    /**
     * Values for the stopViewType attribute. SOURCE has no case of its own in setType, so it gets
     * the arrival style like any unknown value.
     */
    public static final int SOURCE = 1;
    public static final int TARGET = 2;
    public static final int PLAIN = 3;

    public StopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayoutBasics(context);
        retrieveComponenets();
        retrieveAttributes(context, attrs);
    }

    private void initializeLayoutBasics(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.component_stop_view, this);
    }

    private void retrieveAttributes(Context context, AttributeSet attrs) {
        TypedArray atributes = context.obtainStyledAttributes(attrs, R.styleable.StopView);
        setType(attrs, atributes.getInteger(R.styleable.StopView_stopViewType, 0));
        // A resource reference is set as a background resource; a plain colour value yields
        // resource id 0 and is applied as a colour instead.
        if (atributes.hasValue(R.styleable.StopView_stopViewBackground)) {
            int resourceId = atributes.getResourceId(R.styleable.StopView_stopViewBackground, 0);
            if (resourceId != 0) {
                stopName.setBackgroundResource(resourceId);
            } else {
                stopName.setBackgroundColor(atributes.getColor(R.styleable.StopView_stopViewBackground, android.R.color.transparent));
            }
        }
    }

    /**
     * Maps TARGET to DateViewDeparture, PLAIN to DateViewPlain, and any other value, including
     * SOURCE and the default 0, to DateViewArrival. It then reads the DateView styleable with that
     * style as the default and hands the result to date.stylize.
     */
    public void setType(AttributeSet attrs, int type) {
        int defaultStyle;
        switch (type) {
            case TARGET:
                defaultStyle = R.style.DateViewDeparture;
                break;
            case PLAIN:
                defaultStyle = R.style.DateViewPlain;
                break;
            default:
                defaultStyle = R.style.DateViewArrival;
        }
        TypedArray atributes = getContext().obtainStyledAttributes(attrs, R.styleable.DateView, defaultStyle,
                defaultStyle);

        date.stylize(atributes);
    }

    private void retrieveComponenets() {
        date = (DateView)findViewById(R.id.component_stop_date);
        stopName = (TextView)findViewById(R.id.component_stop_name);
    }

}
