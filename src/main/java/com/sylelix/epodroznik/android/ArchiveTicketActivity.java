/*
 * Shows an archived reservation. onCreate inflates the layout and binds an
 * ArchivalTicketListController to its list view. It then fills the list at once if the base class
 * already holds a reservation; otherwise filling happens when onReservationAvaible is called back.
 */
package com.sylelix.epodroznik.android;

import android.os.Bundle;

import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.ui.activityBases.TicketDetailsActivityBase;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.ArchivalTicketListController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.TicketsListView;

public class ArchiveTicketActivity extends TicketDetailsActivityBase {

	private ArchivalTicketListController controller;

	public ArchiveTicketActivity() {
		super(false, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_ticket);

		TicketsListView ticketView = (TicketsListView) findViewById(R.id.activity_archive_ticket_details_ticket_details_view);
		// The controller must exist before onReservationAvaible runs, since that method
		// dereferences it.
		controller = new ArchivalTicketListController(this);
		controller.setView(ticketView);
		if (getReservation() != null)
			onReservationAvaible(getReservation());

	}

	@Override
	protected void onReservationAvaible(TicketDetailedReservation reservation) {
		// Reads getReservation() instead of the parameter, so the base class must already have
		// stored the reservation when it calls back.
		controller.fill(getReservation().getReservation(), getTicketsList());
	}

}
