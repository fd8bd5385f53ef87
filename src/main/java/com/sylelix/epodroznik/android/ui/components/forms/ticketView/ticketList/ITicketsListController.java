package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import com.sylelix.epodroznik.android.adapters.TicketDetailsAdapter;

/**
 * The controller of a TicketsListView: the rows of its tickets, and its holder row's action.
 */
public interface ITicketsListController {

	TicketDetailsAdapter getAdapter();

	void onHolderItemSelected();
}
