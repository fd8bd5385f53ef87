package com.sylelix.epodroznik.android.ui.components.forms.ticketdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.TiConnection;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketDetailsListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.TicketDataModel;

/**
 * What every ticket row shows: the relation and departure, the ticket's number, its places (place
 * × count, returned ones marked), its tariff (with a button for the tariff's details) and, in a
 * list of several tickets, its holder.
 */
public class TicketDetailsView extends LinearLayout {

	private TextView relationView;
	private TextView departureView;
	private TextView ticketNumberView;
	private LinearLayout placesView;
	private TextView tariffView;
	private View tariffInfoButton;
	private TextView holderView;
	private ITicketDetailsListener listener;

	public TicketDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.component_ticket_details_view, this);
		relationView = (TextView) findViewById(R.id.ticket_details_view_relation);
		departureView = (TextView) findViewById(R.id.ticket_details_view_departure);
		ticketNumberView = (TextView) findViewById(R.id.ticket_details_view_ticket_number);
		placesView = (LinearLayout) findViewById(R.id.ticket_details_view_places);
		tariffView = (TextView) findViewById(R.id.ticket_details_view_tariff);
		holderView = (TextView) findViewById(R.id.ticket_details_view_holder);
		tariffInfoButton = findViewById(R.id.ticket_details_view_tariff_info_button);
		tariffInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = getPositionInList();
				if (listener != null && position != AdapterView.INVALID_POSITION) {
					listener.onTariffInfoButtonClicked(position);
				}
			}
		});
	}

	public void setTicketListener(ITicketDetailsListener listener) {
		this.listener = listener;
	}

	/**
	 * @param listSize the number of tickets in the list (the holder of one ticket is the list's)
	 */
	public void fill(TicketDataModel ticketModel, int listSize) {
		TiConnection connection = ticketModel.getConnection();
		relationView.setText(connection != null ? connection.getFromStop().getStopName() + " » "
				+ connection.getToStop().getStopName() : null);
		departureView.setText(ticketModel.getConnectionDate() != null ? DateUtils.formatFullDate(ticketModel
				.getConnectionDate()) : null);
		ticketNumberView.setText(getContext().getString(R.string.ep_str_ticket_details_number,
				ticketModel.getTicket().getTicketLoginCode()));

		placesView.removeAllViews();
		if (ticketModel.getMultipledPlaces() != null) {
			for (MultipledPlace place : ticketModel.getMultipledPlaces()) {
				TextView placeView = new TextView(getContext());
				String discount = place.getPlace().getDiscount() != null ? place.getPlace().getDiscount().getName()
						: getContext().getString(R.string.ep_str_ticket_details_place);
				String text = place.getMultipler() + " × " + discount + " – "
						+ PriceUtils.formatPrize(place.getPlace().getPrice() * place.getMultipler());
				if (place.getPlace().isCancelled()) {
					text += " " + getContext().getString(R.string.ep_str_ticket_details_place_returned);
				}
				placeView.setText(text);
				placesView.addView(placeView);
			}
		}

		boolean hasTariff = ticketModel.getTariff() != null;
		tariffView.setText(hasTariff ? ticketModel.getTariff().getName() : null);
		tariffView.setVisibility(hasTariff ? View.VISIBLE : View.GONE);
		tariffInfoButton.setVisibility(hasTariff ? View.VISIBLE : View.GONE);

		Holder holder = ticketModel.getHolder();
		if (listSize > 1 && holder != null) {
			holderView.setText(holder.getForename() + " " + holder.getSurname());
			holderView.setVisibility(View.VISIBLE);
		} else {
			holderView.setVisibility(View.GONE);
		}
	}

	/**
	 * The position of the row this view is in, in its list.
	 */
	private int getPositionInList() {
		View child = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			child = (View) parent;
			parent = parent.getParent();
		}
		return parent instanceof AdapterView ? ((AdapterView<?>) parent).getPositionForView(child)
				: AdapterView.INVALID_POSITION;
	}
}
