/*
 * Vertical view showing a driver ticket stick: the stop relation, the departure date and time, the
 * city relation and, when there is one, a course number.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.datamodel.NormalTicketStick;

public class DriverTicketStickItem extends LinearLayout {
	
	public DriverTicketStickItem(Context context) {
		super(context);
		init();
	}

	public DriverTicketStickItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), R.layout.item_driver_ticket_item, this);
	}
	
	public void fill(NormalTicketStick normalTicketStick) {
		// Both relations are written as from » to.
		setText(R.id.item_ticket_driver_relation_stops, normalTicketStick.getFromStopName() + " » " + normalTicketStick.getToStopName());
		String driverTicketDateFormat = getContext().getString(R.string.ep_driver_ticket_view_departure);

		// The departure line is the localized label, a colon, then day-and-month and
		// hour-and-minute, taken separately from the connection date and the connection time.
		setText(R.id.item_ticket_driver_date, driverTicketDateFormat + ": " + DateUtils.formatDayAndMonth(normalTicketStick.getConnectionDate()) + ", " + DateUtils.formatHourAndMinute(normalTicketStick.getConnectionTime()));
		setText(R.id.item_ticket_driver_relation_cities, normalTicketStick.getFromRelationName() + " » " + normalTicketStick.getToRelationName());
		
		// Visibility is set in both branches, so repeated fills stay consistent when the course
		// number comes and goes.
		if(normalTicketStick.getNrKursu() != null) {
			setText(R.id.item_ticket_driver_relation_number, getContext().getString(R.string.ep_str_driver_ticket_view_course_number) + " " + normalTicketStick.getNrKursu());
			findViewById(R.id.item_ticket_driver_relation_number).setVisibility(VISIBLE);
		}else {
			findViewById(R.id.item_ticket_driver_relation_number).setVisibility(GONE);
		}
	}

	/**
	 * Every id passed must refer to a TextView in the inflated layout, or the cast fails.
	 */
	private void setText(int viewId, String text) {
		TextView textView = (TextView) findViewById(viewId);
		textView.setText(text);
	}
	
}
