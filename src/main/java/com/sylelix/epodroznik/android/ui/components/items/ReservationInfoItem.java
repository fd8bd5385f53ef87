/*
 * Displays one ticket reservation: its tickets, their count, the total price and action links for
 * invoice, payment and ticket download. Views are bound once at construction. fill stores the
 * reservation, decides which links are visible and rebuilds the ticket list. Clicks from the links
 * and the ticket views all reach the single onClick, which forwards them with the stored
 * reservation to the matching listener and ignores them when none is set.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.SmartDateFormat;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.EInvoiceAction;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReservationInfoItem extends LinearLayout implements
		View.OnClickListener {

	private LinearLayout ticketsList;
	private TextView ticketsCount;
	private TextView price;
	private TextView pay;
	private OnTicketClickListener onTicketClick;
	private OnSendInvoiceClickListener onSendInvoiceClick;
	private OnPayClickListener onPayListener;
	private TextView sendInvoice;
	private TicketDetailedReservation reservation;
	/**
	 * Static, so one formatter is shared by all instances; each construction replaces it with one
	 * built from that instance's context.
	 */
	private static SimpleDateFormat dateFormatter;
	private TextView reservationDate;
	private TextView downloadTicket;
	private OnDownloadTicketClickListener onDownloadTicketClick;

	public ReservationInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayoutBasics(context);
	}

	/**
	 * Instances created in code get full width and wrapped height; the AttributeSet constructor
	 * sets no layout params here.
	 */
	public ReservationInfoItem(Context context) {
		super(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		initializeLayoutBasics(context);
	}

	private void initializeLayoutBasics(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// Inflating with this as the root attaches the layout's views to this LinearLayout, which
		// the findViewById calls below rely on.
		inflate(context, R.layout.item_reservation_info, this);
		dateFormatter = new SmartDateFormat(getContext(), getContext()
				.getString(R.string.ep_format_date));
		ticketsList = (LinearLayout) findViewById(R.id.reservationTickets);
		ticketsCount = (TextView) findViewById(R.id.ticketsCount);
		price = (TextView) findViewById(R.id.price);
		sendInvoice = (TextView) findViewById(R.id.sendInvoice);
		// The invoice and download links get their listener once here; the pay link is wired in
		// fill, and only for unpaid reservations.
		sendInvoice.setOnClickListener(this);
		pay = (TextView) findViewById(R.id.pay);
		reservationDate = (TextView) findViewById(R.id.reservationDate);
		downloadTicket = (TextView) findViewById(R.id.downloadTicket);
		downloadTicket.setOnClickListener(this);
		TextViewUtils.underline(sendInvoice);
		TextViewUtils.underline(pay);
		TextViewUtils.underline(downloadTicket);
	}

	public void fill(TicketDetailedReservation reservation) {
		this.reservation = reservation;
		List<EInvoiceAction> invoiceActions = reservation.getReservation()
				.getInvoiceActions();
		// ISSUE wins over SEND_DUPLICATE when both are present. A non-empty list with neither
		// action leaves the link's text and visibility as they were before.
		if (invoiceActions.isEmpty()) {
			sendInvoice.setVisibility(GONE);
		} else if (invoiceActions.contains(EInvoiceAction.ISSUE)) {
			sendInvoice.setText(R.string.btnSendInvoiceText);
			sendInvoice.setVisibility(VISIBLE);
		} else if (invoiceActions.contains(EInvoiceAction.SEND_DUPLICATE)) {
			sendInvoice.setText("Wyślij fakturę ponownie");
			sendInvoice.setVisibility(VISIBLE);
		}
		// Unpaid reservations show the pay link and the payment deadline instead of the download
		// link; cancelled ones hide all three; any other type offers the download.
		if (TicketReservation.EReservationType.UNPAYED.equals(TicketUtils
				.getReservationType(reservation))) {
			pay.setVisibility(VISIBLE);
			downloadTicket.setVisibility(GONE);
			pay.setOnClickListener(this);
			Date reservationDateValue = reservation.getReservation()
					.getPaymentTimeout();
			String reservationDateText = getContext().getString(
					R.string.btnReservationDate)
					+ ": " + dateFormatter.format(reservationDateValue);
			reservationDate.setText(reservationDateText);
			reservationDate.setVisibility(VISIBLE);
		} else if (TicketReservation.EReservationType.CANCELLED.equals(TicketUtils
				.getReservationType(reservation))) {
			downloadTicket.setVisibility(GONE);
			pay.setVisibility(GONE);
			reservationDate.setVisibility(GONE);
		} else {
			pay.setVisibility(GONE);
			reservationDate.setVisibility(GONE);
			downloadTicket.setText(R.string.btnDownloadTicketText);
			downloadTicket.setVisibility(VISIBLE);
		}
		// Old ticket views are removed first so that refilling does not duplicate rows.
		ticketsList.removeAllViews();
		for (Ticket ticket : reservation.getTickets()) {
			addTicket(ticket);
		}
		// The count is passed twice, once to pick the plural form and once as the format argument,
		// so three tickets give the form for 3 with the number 3.
		ticketsCount.setText(getResources().getQuantityString(
				R.plurals.ticketsCount, reservation.getTickets().size(),
				reservation.getTickets().size()));
		price.setText(PriceUtils.formatPrize(TicketUtils
				.getReservationPrice(reservation)));
		// Below API level 29 the download link is hidden whatever the reservation type, overriding
		// the branches above.
		if (Build.VERSION.SDK_INT < 29) {
			downloadTicket.setVisibility(GONE);
		}
	}

	private void addTicket(Ticket ticket) {
		TicketInfoItem ticketView = new TicketInfoItem(getContext());
		// The item's own layout params are copied into AbsListView.LayoutParams. The ticket is
		// stored as the view's tag so onClick can hand it to the listener.
		ticketView
				.setLayoutParams(new AbsListView.LayoutParams(ticketView.getLayoutParams()));
		ticketView.fill(ticket);
		ticketView.setTag(ticket);
		ticketView.setOnClickListener(this);
		ticketsList.addView(ticketView);
	}

	public static interface OnTicketClickListener {
		void onTicketClick(View view, TicketDetailedReservation reservation,
				Ticket ticket);
	}
	
	public static interface OnSendInvoiceClickListener {
		void onSendInvoiceClick(View view, TicketDetailedReservation reservation);
	}
	
	public static interface OnPayClickListener {
		void onPay(View view, TicketDetailedReservation reservation);
	}
	
	public static interface OnDownloadTicketClickListener
	{
		void onDownloadTicketClick(TicketDetailedReservation reservation);
	}

	public void setOnTicketClick(OnTicketClickListener onTicketClick) {
		this.onTicketClick = onTicketClick;
	}

	@Override
	public void onClick(View view) {
		// Ticket views are matched by type because there is one per ticket; the links are matched
		// by identity.
		if (view instanceof TicketInfoItem) {
			if (this.onTicketClick != null) {
				this.onTicketClick.onTicketClick(view, reservation,
						(Ticket) view.getTag());
			}
		} else if (view == sendInvoice) {
			if (this.onSendInvoiceClick != null) {
				this.onSendInvoiceClick.onSendInvoiceClick(view, reservation);
			}
		} else if (view == pay) {
			if (this.onPayListener != null) {
				this.onPayListener.onPay(view, reservation);
			}
		} else if (view == downloadTicket) {
			if (this.onDownloadTicketClick != null) {
				this.onDownloadTicketClick.onDownloadTicketClick(reservation);
			}
		}
	}

	public void setOnSendInvoiceClick(OnSendInvoiceClickListener onSendInvoiceClick) {
		this.onSendInvoiceClick = onSendInvoiceClick;
	}

	public void setOnPayListener(OnPayClickListener onPayListener) {
		this.onPayListener = onPayListener;
	}
	
	public void setOnDownloadTicketClick(OnDownloadTicketClickListener onDownloadTicketClick)
	{
		this.onDownloadTicketClick = onDownloadTicketClick;
	}
}
