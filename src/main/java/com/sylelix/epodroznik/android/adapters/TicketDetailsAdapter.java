package com.sylelix.epodroznik.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketDetailsListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.ITicketDataModel;

/**
 * The rows of a reservation's tickets; the subclasses make the rows' views, which tell the
 * listener of their actions. Every row is a ticket ("stick"), so the n-th stick is the n-th row.
 */
public class TicketDetailsAdapter extends ArrayAdapter<ITicketDataModel> {

	private final ITicketDetailsListener listener;

	public TicketDetailsAdapter(Context context, ITicketDetailsListener listener) {
		super(context, 0);
		this.listener = listener;
	}

	public ITicketDetailsListener getListener() {
		return listener;
	}

	public boolean isItemStick(int position) {
		return true;
	}

	public int getStickCount() {
		return getCount();
	}

	public int getStickPositionByNumber(int number) {
		return number;
	}
}
