package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.datamodel.Ticket;

/**
 * One ticket of a reservation row: its journey and departure.
 */
public class TicketInfoItem extends ClickableItem {

	private final TextView description;

	public TicketInfoItem(Context context) {
		super(context);
		description = new TextView(context);
		addView(description);
		// The reservation row copies these into list params.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void fill(Ticket ticket) {
		String from = "";
		String to = "";
		if (ticket.getConnection() != null && ticket.getConnection().getFromStop() != null
				&& ticket.getConnection().getToStop() != null) {
			from = ticket.getConnection().getFromStop().getStopName();
			to = ticket.getConnection().getToStop().getStopName();
		}
		String date = ticket.getConnectionDate() != null ? DateUtils.formatFullDate(ticket.getConnectionDate()) : "";
		description.setText(getContext().getString(R.string.ep_str_ticket_info_item, from, to, date));
	}
}
