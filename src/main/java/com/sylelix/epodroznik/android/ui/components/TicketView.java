package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.ui.components.ticketInspectorView.AbstractTicketView;
import com.sylelix.epodroznik.android.ui.components.ticketInspectorView.TrainTicketView;

/**
 * A ticket as shown to the conductor: holds the view of the ticket's kind (a train ticket's for a
 * ticket with train data), kept while the kind stays the same and until the view is cleared.
 */
public class TicketView extends LinearLayout {

	private AbstractTicketView ticketView;

	public TicketView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void fill(NormalTicketData ticketData, boolean shouldHaveWatermark) {
		ETicketType type = ticketData.getTrainData() != null ? ETicketType.TRAIN_TICKET : null;
		if (ticketView != null && ticketView.getViewTicketType() != type) {
			ticketView.clearView();
			removeView(ticketView);
			ticketView = null;
		}
		if (ticketView == null && type == ETicketType.TRAIN_TICKET) {
			ticketView = new TrainTicketView(getContext());
			addView(ticketView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (ticketView != null) {
			ticketView.fill(ticketData, shouldHaveWatermark);
		}
	}

	/**
	 * The kind's view goes too: it would keep its recycled codes for the same ticket.
	 */
	public void clearView() {
		if (ticketView != null) {
			ticketView.clearView();
			removeView(ticketView);
			ticketView = null;
		}
	}
}
