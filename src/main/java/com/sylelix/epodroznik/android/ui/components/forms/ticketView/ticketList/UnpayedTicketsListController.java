/*
 * Lists the unpaid tickets of one reservation and sums their price. Each ticket is wrapped in an
 * UnpayedTicketDataModel, with selling data where it is given, and its place prices are recomputed
 * before the model is added to the adapter. fill rebuilds the adapter from scratch and pairs
 * tickets with selling data by index. getTotalPrice walks the adapter's items and adds up the
 * prices of places that are not cancelled, each multiplied by its multiplier.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.adapters.TicketDetailsAdapter;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.StickSellingData;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketDetailsListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.UnPayedTicketViewFlowController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.TicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.UncommitedTicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.UnpayedTicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdetails.UnpayedTicketDetailsView;

import java.util.List;

public class UnpayedTicketsListController extends BaseTicketsListController {

	public UnpayedTicketsListController(IWebServiceActivity activity, Context context) {
		super(context, activity);
		UnPayedTicketViewFlowController viewController = new UnPayedTicketViewFlowController(activity, context);
		// The same flow controller is the adapter's row listener and the list's controller, so row
		// actions and list actions go through one object.
		setAdapter(new UnpayedTicketsAdapter(getContext(), viewController));
		setController(viewController);
	}

	public void addTicket(TicketReservation reservation, Ticket ticket, StickSellingData sellingData) {
		UnpayedTicketDataModel model = new UnpayedTicketDataModel();
		model.setTicket(ticket);
		model.setReservation(reservation);
		// With null selling data the model keeps whatever selling data it starts with.
		if (sellingData != null) {
			model.setTicketSellingData(sellingData);
		}
		// Runs after the ticket and selling data are set, so the recomputed place prices reflect
		// both.
		model.updatePlacesPrice();
		getAdapter().add(model);
	}

	public void fill(TicketReservation reservation, List<Ticket> ticketsList, List<StickSellingData> sellingDataList) {
		// Only the first ticket's holder is shown; an empty list throws IndexOutOfBoundsException.
		setHolder(ticketsList.get(0).getHolder());

		getAdapter().clear();
		if (sellingDataList != null) {
			// Selling data is matched to tickets by position, so sellingDataList needs at least as
			// many entries as ticketsList, or get(i) throws.
			for (int i = 0; i < ticketsList.size(); i++) {
				Ticket t = ticketsList.get(i);
				addTicket(reservation, t, sellingDataList.get(i));

			}
		} else {
			for (Ticket t : ticketsList) {
				addTicket(reservation, t, null);
			}
		}
	}

	private class UnpayedTicketsAdapter extends TicketDetailsAdapter {

		public UnpayedTicketsAdapter(Context context, ITicketDetailsListener listener) {
			super(context, listener);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UnpayedTicketDetailsView view = null;
			if (convertView == null) {
				view = new UnpayedTicketDetailsView(getContext(), getListener());
			} else {
				view = (UnpayedTicketDetailsView) convertView;
			}
			view.fill((TicketDataModel) getItem(position), getCount());
			return view;
		}

	}

	public int getTotalPrice() {
		int totalPrice = 0;
		for (int i = 0; i < getAdapter().getCount(); i++) {
			// Only items the adapter reports as stick are counted and cast to
			// UncommitedTicketDataModel. Other items add nothing. For example, places priced 500 ×
			// 2 and 300 × 1, with the 300 one cancelled, give 1000.
			if (getAdapter().isItemStick(i)) {
				UncommitedTicketDataModel model = (UncommitedTicketDataModel) getAdapter().getItem(i);
				for (MultipledPlace entry : model.getMultipledPlaces()) {
					if (!entry.getPlace().isCancelled()) {
						totalPrice += entry.getPlace().getPrice() * entry.getMultipler();
					}
				}
			}
		}
		return totalPrice;

	}

	@Override
	public void setView(ITicketsListView view) {
		super.setView(view);
		// The holder row is not clickable in this list.
		view.setHolderItemClickable(false);
	}


}
