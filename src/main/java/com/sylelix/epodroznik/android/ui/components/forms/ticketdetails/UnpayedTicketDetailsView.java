/*
 * A vertical list row for an unpaid ticket. It inflates the unpaid layout, links the nested
 * TicketDetailsView to the listener and hides the change-date button. fill shows the ticket
 * details, then the payment deadline, reservation date and departure date. When the reservation
 * has no payment timeout, a deadline derived from the reservation date is shown instead.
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
import java.util.Date;

public class UnpayedTicketDetailsView extends LinearLayout {
	/**
	 * Static and shared by all instances; every constructor call replaces it with a new formatter.
	 */
	private static SimpleDateFormat dateFormatter;
	private ITicketDetailsListener listener;

	public UnpayedTicketDetailsView(Context context, ITicketDetailsListener listener) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);

		// Stored before retriveViews, which passes it to the nested ticket view; reversing the
		// order would hand it null.
		this.listener = listener;
		retriveViews();
	}

	private void retriveViews() {
		inflate(getContext(), R.layout.ticket_details_view_unpayed, this);

		dateFormatter = new SmartDateFormat(getContext(), getContext().getString(R.string.ep_format_date));

		ticketView = (TicketDetailsView) findViewById(R.id.ticket_details_view_ticket_details);
		ticketView.setTicketListener(listener);

		paymentTimeoutView = (TextView) findViewById(R.id.ticket_details_view_payment_date);
		reservationDate = (TextView) findViewById(R.id.ticket_details_view_reservation_date);
		goDate = (TextView) findViewById(R.id.ticket_details_view_go_date);
		changeDate = (TextView) findViewById(R.id.ticket_details_view_go_change_button);
		// The date-change control is always hidden in this row.
		changeDate.setVisibility(View.GONE);
	}

	private TextView paymentTimeoutView;
	private TextView reservationDate;
	private TextView goDate;
	private TicketDetailsView ticketView;
	private View changeDate;

	public void fill(TicketDataModel ticketModel, int listSize) {
		ticketView.fill(ticketModel, listSize);

		Date paymentTimeout = ticketModel.getReservation().getPaymentTimeout();
		// A missing timeout is replaced rather than left blank, so this field always gets a value.
		if (paymentTimeout == null) {
			paymentTimeout = hackJakChuj(ticketModel);

		}
		paymentTimeoutView.setText(dateFormatter.format(paymentTimeout));
		reservationDate.setText(dateFormatter.format(ticketModel.getReservation().getReservationDate()));
		goDate.setText(dateFormatter.format(ticketModel.getGoDate()));
	}

	// Fallback payment timeout: 30 minutes after the reservation date
	private Date hackJakChuj(TicketDataModel ticketModel) {
		// 30 * 60 * 1000 = 1,800,000 ms, which fits in int arithmetic, is added to the epoch
		// millis, so a reservation at 10:15 gives 10:45. A null reservation date throws
		// NullPointerException.
		return new Date(ticketModel.getReservation().getReservationDate().getTime() + 30 * 60 * 1000);
	}

}
