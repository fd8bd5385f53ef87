package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

import java.util.Date;

/**
 * A date as the hour over the day and month, e.g. "14:05" over "21.03".
 */
public class DateView extends LinearLayout {

    private TextView hourView;
    private TextView dayAndMonthView;

    public DateView(Context context) {
        super(context);
        init();
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DateView);
        stylize(attributes);
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        hourView = new TextView(getContext());
        dayAndMonthView = new TextView(getContext());
        addView(hourView);
        addView(dayAndMonthView);
    }

    /**
     * Applies the DateView attributes: colours and sizes of the hour and of the day.
     */
    public void stylize(TypedArray attributes) {
        if (attributes.hasValue(R.styleable.DateView_dateViewHourColor)) {
            hourView.setTextColor(attributes.getColor(R.styleable.DateView_dateViewHourColor, 0));
        }
        if (attributes.hasValue(R.styleable.DateView_dateViewDayColor)) {
            dayAndMonthView.setTextColor(attributes.getColor(R.styleable.DateView_dateViewDayColor, 0));
        }
        if (attributes.hasValue(R.styleable.DateView_dateViewHourSize)) {
            hourView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimension(R.styleable.DateView_dateViewHourSize, 0));
        }
        if (attributes.hasValue(R.styleable.DateView_dateViewDaySize)) {
            dayAndMonthView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimension(R.styleable.DateView_dateViewDaySize, 0));
        }
        attributes.recycle();
    }

    public void setDate(Date date) {
        hourView.setText(DateFormat.format("kk:mm", date));
        dayAndMonthView.setText(DateFormat.format("dd.MM", date));
    }

    public TextView getDayAndMonthView() {
        return dayAndMonthView;
    }

    public TextView getHourView() {
        return hourView;
    }
}
