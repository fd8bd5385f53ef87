/*
 * Shows a cancelled reservation with the cancelled/archive layout. A CancelledTicketListController
 * is bound to the list view in onCreate, and it is filled either right away when a reservation is
 * already present or later from onReservationAvaible.
 */
package com.sylelix.epodroznik.android;

import android.os.Bundle;

import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.ui.activityBases.TicketDetailsActivityBase;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.CancelledTicketListController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.TicketsListView;

public class CancelledTicketActivity extends TicketDetailsActivityBase {

	private CancelledTicketListController controller;

	public CancelledTicketActivity() {
		super(false, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cancelled_archive_ticket);
		TicketsListView ticketView = (TicketsListView) findViewById(R.id.activity_archive_ticket_details_ticket_details_view);
		// Created before the reservation check so that onReservationAvaible always finds a
		// controller.
		controller = new CancelledTicketListController(this);
		controller.setView(ticketView);
		if (getReservation() != null)
			onReservationAvaible(getReservation());

	}

	@Override
	protected void onReservationAvaible(TicketDetailedReservation reservation) {
		// Uses the stored reservation rather than the argument passed in.
		controller.fill(getReservation().getReservation(), getTicketsList());
	}

}
