package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of place to add (a person, a dog, a bike, ...); a kind may be shown but not offered.
 */
public class TravelingEntityTypeAdapter extends ArrayAdapter<ETravellingEntityType> {

	private final List<Boolean> enabled = new ArrayList<Boolean>();

	public TravelingEntityTypeAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	@Override
	public void add(ETravellingEntityType type) {
		add(type, true);
	}

	public void add(ETravellingEntityType type, boolean isEnabled) {
		enabled.add(isEnabled);
		super.add(type);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return !enabled.contains(Boolean.FALSE);
	}

	@Override
	public boolean isEnabled(int position) {
		return enabled.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(TicketUtils.getTravellingEntityTypeTitle(getContext(), getItem(position)));
		row.setEnabled(isEnabled(position));
		return row;
	}
}
