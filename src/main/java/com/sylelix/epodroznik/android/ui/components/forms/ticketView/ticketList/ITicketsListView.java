package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import com.sylelix.epodroznik.android.datamodel.Holder;

/**
 * The view of a list of a reservation's tickets: a holder row above the tickets' rows.
 */
public interface ITicketsListView {

	void setController(ITicketsListController controller);

	void setHolderDescription(Holder holder);

	void setHolderItemClickable(boolean clickable);

	/**
	 * Draws the rows again (their data changed).
	 */
	void invalidateListViews();
}
