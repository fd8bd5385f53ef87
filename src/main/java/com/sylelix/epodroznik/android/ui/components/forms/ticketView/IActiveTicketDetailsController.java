package com.sylelix.epodroznik.android.ui.components.forms.ticketView;

/**
 * The actions of a row of an active ticket.
 */
public interface IActiveTicketDetailsController {

	void onDateButtonSelected(int position);

	/**
	 * The whole ticket of the row is to be returned.
	 */
	void onRollbackItemSelected(int position);

	void onShowTicketView();

	void onSendTicket(int position);

	void onSendInvoice();
}
