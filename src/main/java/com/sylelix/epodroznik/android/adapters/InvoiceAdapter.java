package com.sylelix.epodroznik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylelix.epodroznik.android.datamodel.Invoice;

/**
 * Invoice data as checkable rows: the name, and the NIP when there is one.
 */
public class InvoiceAdapter extends ArrayAdapter<Invoice> {

	public InvoiceAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_multiple_choice);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		Invoice invoice = getItem(position);
		String nip = invoice.getNip();
		row.setText(nip == null || nip.length() == 0 ? invoice.getName() : invoice.getName() + " (NIP " + nip + ")");
		return row;
	}
}
