/*
 * Shows a reservation's cancelled tickets as a list of archival detail rows. The constructor
 * builds one flow controller from the context and uses it both as the list's controller and as the
 * listener given to every row view. fill clears the adapter and adds one TicketDataModel per
 * ticket, all pointing at the same reservation. When a view is attached, the holder row is made
 * non-clickable.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.adapters.TicketDetailsAdapter;
import com.sylelix.epodroznik.android.datamodel.CarrierCard;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketDetailsListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.UnPayedTicketViewFlowController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.TicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdetails.ArchivalTicketDetailsView;

import java.util.List;

public class CancelledTicketListController extends BaseTicketsListController {

	public CancelledTicketListController(Context context) {
		// No activity is passed up; the context itself must implement IWebServiceActivity, or the
		// cast below throws ClassCastException.
		super(context, null);

		UnPayedTicketViewFlowController controller = new UnPayedTicketViewFlowController((IWebServiceActivity) context,
				context);
		setController(controller);
		setAdapter(new CancelledTicketDetailsAdapter(getContext(), controller));
	}

	public void fill(TicketReservation reservation, List<Ticket> ticket) {
		// The holder comes from the first ticket only, so an empty list throws
		// IndexOutOfBoundsException before anything is cleared.
		setHolder(ticket.get(0).getHolder());

		// Clearing first makes a repeated fill replace the rows instead of appending to them.
		getAdapter().clear();

		for (Ticket t : ticket) {
			addTicket(reservation, t, null);
		}

	}

	@Override
	public void setView(ITicketsListView view) {
		super.setView(view);
		view.setHolderItemClickable(false);

	}

	public void addTicket(TicketReservation reservation, Ticket ticket, CarrierCard card) {
		TicketDataModel model = new TicketDataModel();
		model.setTicket(ticket);
		model.setReservation(reservation);

		getAdapter().add(model);
	}

	private class CancelledTicketDetailsAdapter extends TicketDetailsAdapter {

		public CancelledTicketDetailsAdapter(Context context, ITicketDetailsListener listener) {
			super(context, listener);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArchivalTicketDetailsView view = null;
			// Recycled views are cast straight back, which relies on this adapter only ever
			// handing out ArchivalTicketDetailsView rows.
			if (convertView == null) {
				view = new ArchivalTicketDetailsView(getContext(), getListener());
			} else {
				view = (ArchivalTicketDetailsView) convertView;
			}

			// The row also receives the total item count, not just its own model.
			view.fill((TicketDataModel) getItem(position), getCount());

			return view;
		}

	}

}
