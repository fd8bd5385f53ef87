package com.sylelix.epodroznik.android.ui.components.forms.ticketdetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.SmartDateFormat;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.IActiveTicketDetailsController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketDetailsListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketModelListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.TicketDataModel;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The row of a ticket of a paid reservation: the ticket, the reservation's dates, and the actions
 * the ticket allows (change of the travel date, return of places or of the whole ticket, sending
 * the ticket; sending the reservation's invoice). When its ticket model gets new places (the
 * reservation was synchronized again), the row tells the listener, on the UI thread.
 */
public class ActiveTicketDetailsView extends LinearLayout implements ITicketModelListener {

	private final ITicketDetailsListener listener;
	private final IActiveTicketDetailsController controller;
	private final SimpleDateFormat dateFormatter;
	private TicketDetailsView ticketView;
	private TextView paymentDateView;
	private TextView reservationDateView;
	private TextView goDateView;
	private View changeDateButton;
	private View returnPlacesButton;
	private View rollbackButton;
	private View sendTicketButton;
	private View sendInvoiceButton;
	private int position;
	private TicketDataModel ticketModel;

	public ActiveTicketDetailsView(Context context, ITicketDetailsListener listener,
			IActiveTicketDetailsController controller) {
		super(context);
		this.listener = listener;
		this.controller = controller;
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		dateFormatter = new SmartDateFormat(context, context.getString(R.string.ep_format_date));
		retrieveViews();
	}

	private void retrieveViews() {
		inflate(getContext(), R.layout.ticket_details_view_active, this);
		ticketView = (TicketDetailsView) findViewById(R.id.ticket_details_view_ticket_details);
		ticketView.setTicketListener(listener);
		paymentDateView = (TextView) findViewById(R.id.ticket_details_view_payment_date);
		reservationDateView = (TextView) findViewById(R.id.ticket_details_view_reservation_date);
		goDateView = (TextView) findViewById(R.id.ticket_details_view_go_date);

		changeDateButton = findViewById(R.id.ticket_details_view_go_change_button);
		changeDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.onDateButtonSelected(position);
			}
		});
		returnPlacesButton = findViewById(R.id.ticket_details_view_return_places_button);
		returnPlacesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPlacesItemSelected(position);
			}
		});
		rollbackButton = findViewById(R.id.ticket_details_view_rollback_button);
		rollbackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.onRollbackItemSelected(position);
			}
		});
		sendTicketButton = findViewById(R.id.ticket_details_view_send_ticket_button);
		sendTicketButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.onSendTicket(position);
			}
		});
		sendInvoiceButton = findViewById(R.id.ticket_details_view_send_invoice_button);
		sendInvoiceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.onSendInvoice();
			}
		});
	}

	public void fill(TicketDataModel ticketModel, int position) {
		this.position = position;
		if (this.ticketModel != ticketModel) {
			if (this.ticketModel != null) {
				this.ticketModel.removeListener(this);
			}
			ticketModel.addListener(this, false);
			this.ticketModel = ticketModel;
		}
		// the holder is shown above the rows
		ticketView.fill(ticketModel, 1);

		TicketReservation reservation = ticketModel.getReservation();
		paymentDateView.setText(reservation.getPaymentDate() != null ? dateFormatter.format(reservation
				.getPaymentDate()) : null);
		reservationDateView.setText(reservation.getReservationDate() != null ? dateFormatter.format(reservation
				.getReservationDate()) : null);
		goDateView.setText(ticketModel.getGoDate() != null ? dateFormatter.format(ticketModel.getGoDate()) : null);

		Ticket ticket = ticketModel.getTicket();
		boolean active = TicketUtils.getTicketType(ticket) == ETicketType.ACTIVE;
		changeDateButton.setVisibility(TicketUtils.canBeChanged(ticket) ? View.VISIBLE : View.GONE);
		returnPlacesButton.setVisibility(active ? View.VISIBLE : View.GONE);
		rollbackButton.setVisibility(active ? View.VISIBLE : View.GONE);
		sendTicketButton.setVisibility(active ? View.VISIBLE : View.GONE);
		sendInvoiceButton.setVisibility(reservation.getCanSendFV() || reservation.getCanSendFVDuplicate() ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onPlacesUpdated(final List<MultipledPlace> places) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onPlacesListChanged(places);
			}
		});
	}
}
