/*
 * Shows an unpaid reservation with a pay button. onCreate binds an UnpayedTicketsListController to
 * the list view and wires the button to open TicketBuyPayActivity for this reservation. When the
 * reservation is available, the list is filled and the button is labelled with the first ticket's
 * price.
 */
package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.ui.activityBases.TicketDetailsActivityBase;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.TicketsListView;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.UnpayedTicketsListController;

public class UnpayedTicketDetailActivity extends TicketDetailsActivityBase {

	private UnpayedTicketsListController controller;
	private Button paymentButton;

	public UnpayedTicketDetailActivity() {
		super(false, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unpayed_ticket_detail);
		// Must run before onReservationAvaible, which uses both the controller and the payment
		// button set up here.
		retrieveComponenets();
		if (getReservation() != null)
			onReservationAvaible(getReservation());

	}

	private void retrieveComponenets() {
		TicketsListView ticketView = (TicketsListView) findViewById(R.id.activity_unpayed_ticket_details);
		controller = new UnpayedTicketsListController(this, this);
		controller.setView(ticketView);

		paymentButton = (Button) findViewById(R.id.activity_unpayed_ticket_pay);
		paymentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToPaymentActivity();
			}
		});
	}

	private void goToPaymentActivity() {
		Intent intent = new Intent(this, TicketBuyPayActivity.class);
		// The extra key is a plain string that the payment screen has to read under the same name;
		// a reservation must be loaded before the button is tapped.
		intent.putExtra("RESERVATION_ID_KEY", getReservation().getReservation().getId());
		startActivity(intent);
	}

	@Override
	protected void onReservationAvaible(TicketDetailedReservation reservation) {
		controller.fill(reservation.getReservation(), getTicketsList(), null);
		// The label uses the first ticket's price only, so the ticket list needs at least one
		// entry here.
		int price = TicketUtils.getTicketPrice(getTicketsList().get(0));
		paymentButton.setText(getString(R.string.ep_str_pay) + " " + PriceUtils.formatPrize(price));
	}

}
