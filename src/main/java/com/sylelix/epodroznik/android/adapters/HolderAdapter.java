package com.sylelix.epodroznik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylelix.epodroznik.android.datamodel.Holder;

/**
 * Ticket holders as checkable rows: forename and surname.
 */
public class HolderAdapter extends ArrayAdapter<Holder> {

	public HolderAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_multiple_choice);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		Holder holder = getItem(position);
		row.setText(holder.getForename() + " " + holder.getSurname());
		return row;
	}
}
