/*
 * Compound view that shows an optional date above a stop description. Both constructors inflate
 * its layout into this view, so the date view and text view fields exist before any call to fill
 * or a style setter. fill shows or hides the date and sets the text. The style setters pass a
 * style id to ViewUtils for the whole date view, its day-and-month child, its hour child, or the
 * description.
 */
package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;

import java.util.Date;

public class FullDateStopView extends LinearLayout {

	private DateView timeView;
	private TextView stopName;

	public FullDateStopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayoutBasics(context);
	}

	public FullDateStopView(Context context) {
		super(context);
		initializeLayoutBasics(context);
	}

	private void initializeLayoutBasics(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children to it and returns
		// this view, so the lookups below search its own children.
		LinearLayout inflatedLayout = (LinearLayout) inflater.inflate(R.layout.component_full_date_stop_view, this);
		timeView = (DateView) inflatedLayout.findViewById(R.id.component_simple_stop_date);
		stopName = (TextView) inflatedLayout.findViewById(R.id.component_simple_stop_name);
	}

	public void fill(Date displayTime, String description) {
		if (displayTime != null) {
			timeView.setDate(displayTime);
			timeView.setVisibility(View.VISIBLE);
		} else {
			// Without a date the date view is hidden; a later date makes it visible again.
			timeView.setVisibility(View.GONE);
		}
		stopName.setText(description);
	}
	
	public void setDateViewStyle(int stylId) {
		ViewUtils.setViewExtendedAppearance(getContext(), timeView, stylId);
	}

	public void setDayStyle(int styleId) {
		ViewUtils.setTextExtendedAppearance(getContext(), timeView.getDayAndMonthView(), styleId);
	}

	public void setHourStyle(int styleId) {
		ViewUtils.setTextExtendedAppearance(getContext(), timeView.getHourView(), styleId);
	}
	
	public DateView getTimeView() {
		return timeView;
	}

	@SuppressWarnings("deprecation")
	public void setDescriptionStyle(int style) {
		// The existing background of the description is cleared before the style is applied.
		stopName.setBackgroundDrawable(null);
		ViewUtils.setTextExtendedAppearance(getContext(), stopName, style);
	}

}
