package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.datamodel.SimpleStopInTime;

import java.util.Date;

/**
 * A journey in one line: the day, then the first stop with its departure and the last stop with
 * its arrival.
 */
public class SimpleStickWithTimestamp extends LinearLayout {

	private final TextView dayView;
	private final TextView stopsView;

	public SimpleStickWithTimestamp(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		dayView = new TextView(context);
		stopsView = new TextView(context);
		addView(dayView);
		addView(stopsView);
	}

	/**
	 * The arrival is the last stop's arrival time, or its time when it has none.
	 */
	public void fill(SimpleStopInTime from, SimpleStopInTime to) {
		if (from == null || to == null) {
			dayView.setText(null);
			stopsView.setText(null);
			return;
		}
		dayView.setText(from.getTime() != null ? DateUtils.formatDateWithoutTimeWithMonthNames(from.getTime()) : null);
		Date arrival = to.getArrivalTime() != null ? to.getArrivalTime() : to.getTime();
		stopsView.setText(getContext().getString(R.string.ep_str_journey_stops_with_times, from.getStopName(),
				from.getTime() != null ? DateUtils.formatHourAndMinute(from.getTime()) : "",
				to.getStopName(), arrival != null ? DateUtils.formatHourAndMinute(arrival) : ""));
	}
}
