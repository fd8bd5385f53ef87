/*
 * Shows archival tickets of one reservation in a list with no web-service activity passed to the
 * base class. The context doubles as the IWebServiceActivity for an
 * UnPayedTicketViewFlowController, which serves as both controller and row listener. fill sets the
 * holder from the first ticket and then rebuilds the adapter rows. setView makes the holder item
 * non-clickable.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.adapters.TicketDetailsAdapter;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketDetailsListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.UnPayedTicketViewFlowController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.TicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdetails.ArchivalTicketDetailsView;

import java.util.List;

public class ArchivalTicketListController extends BaseTicketsListController {
	public ArchivalTicketListController(Context context) {
		super(context, null);
		// The context must implement IWebServiceActivity, or this cast throws ClassCastException.
		IWebServiceActivity activity = (IWebServiceActivity) context;
		UnPayedTicketViewFlowController contorller = new UnPayedTicketViewFlowController(activity, context);
		this.setController(contorller);
		setAdapter(new ArchivalTicketDetailsAdapter(getContext(), contorller));
	}

	public void fill(TicketReservation reservation, List<Ticket> tickets) {
		// The holder is read from the first ticket, so tickets must not be empty.
		setHolder(tickets.get(0).getHolder());
		getAdapter().clear();
		for (Ticket ticket : tickets) {
			this.addTicket(reservation, ticket);
		}
	}

	public void setView(ITicketsListView view) {
		super.setView(view);
		view.setHolderItemClickable(false);
	}

	public void addTicket(TicketReservation reservation, Ticket ticket) {
		TicketDataModel model = new TicketDataModel();
		model.setTicket(ticket);
		model.setReservation(reservation);
		getAdapter().add(model);
	}

	/**
	 * Reuses recycled rows and fills each with its model and the total row count.
	 */
	private class ArchivalTicketDetailsAdapter extends TicketDetailsAdapter {
		public ArchivalTicketDetailsAdapter(Context context, ITicketDetailsListener listener) {
			super(context, listener);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArchivalTicketDetailsView view;
			if (convertView == null) {
				view = new ArchivalTicketDetailsView(getContext(), getListener());
			} else {
				view = (ArchivalTicketDetailsView) convertView;
			}
			view.fill((TicketDataModel) getItem(position), getCount());
			return view;
		}
	}

}
