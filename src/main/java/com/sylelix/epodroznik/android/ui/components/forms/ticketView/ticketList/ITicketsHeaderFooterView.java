package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.SimpleStopInTime;

/**
 * The parts around a list of tickets: the holder row, the journey and the price summary.
 */
public interface ITicketsHeaderFooterView {

	void setHolderDescription(Holder holder);

	void setHolderItemClickable(boolean isClickable);

	void setHolderItemError(ValidationError error);

	/**
	 * @param totalBasePrice the price before promotions, or null when not known
	 */
	void updateSummaryInfo(int ticketCount, int seatCount, int totalPrice, Integer totalBasePrice);

	void updateRelationInfo(SimpleStopInTime from, SimpleStopInTime to);
}
