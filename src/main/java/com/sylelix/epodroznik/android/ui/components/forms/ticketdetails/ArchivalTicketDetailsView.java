/*
 * A vertical list row for an archived ticket. It inflates its layout, wires the nested
 * TicketDetailsView to the listener and hides the change-date button. On fill it passes the model
 * to the nested view, then writes the payment, reservation and departure dates using a shared date
 * formatter.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketdetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.SmartDateFormat;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketDetailsListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.TicketDataModel;

import java.text.SimpleDateFormat;

public class ArchivalTicketDetailsView extends LinearLayout {
	/**
	 * Static, so all instances share one formatter, and each new view replaces it with a freshly
	 * built one.
	 */
	private static SimpleDateFormat dateFormatter;
	private ITicketDetailsListener listener;

	public ArchivalTicketDetailsView(Context context, ITicketDetailsListener listener) {
		super(context);
		this.listener = listener;

		// AbsListView layout params are used because the row is returned from an adapter's getView
		// into a list.
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);

		// Must run after the listener is stored, because it hands the listener to the nested
		// ticket view.
		retriveViews();
	}

	private void retriveViews() {
		inflate(getContext(), R.layout.ticket_details_view_archival, this);

		dateFormatter = new SmartDateFormat(getContext(), getContext().getString(R.string.ep_format_date));

		ticketView = (TicketDetailsView) findViewById(R.id.ticket_details_view_ticket_details);
		ticketView.setTicketListener(listener);
		paymentDateView = (TextView) findViewById(R.id.ticket_details_view_payment_date);
		reservationDate = (TextView) findViewById(R.id.ticket_details_view_reservation_date);
		goDate = (TextView) findViewById(R.id.ticket_details_view_go_date);
		View changeDate = findViewById(R.id.ticket_details_view_go_change_button);
		// Archived tickets offer no date change, so the button stays hidden.
		changeDate.setVisibility(View.GONE);
	}

	private TextView paymentDateView;
	private TextView reservationDate;
	private TextView goDate;
	private TicketDetailsView ticketView;

	public void fill(TicketDataModel ticketModel, int listSize) {
		ticketView.fill(ticketModel, listSize);
		// With no payment date the text is not touched, so a recycled row keeps whatever payment
		// date it showed before.
		if (ticketModel.getReservation().getPaymentDate() != null) {
			paymentDateView.setText(dateFormatter.format(ticketModel.getReservation().getPaymentDate()));
		}
		// Reservation and departure dates are formatted without a null check.
		reservationDate.setText(dateFormatter.format(ticketModel.getReservation().getReservationDate()));
		goDate.setText(dateFormatter.format(ticketModel.getGoDate()));

	}

}
