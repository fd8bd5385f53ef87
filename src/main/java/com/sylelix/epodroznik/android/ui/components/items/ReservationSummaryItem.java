/*
 * Shows a one-line text summary of a ticket order: how many places it books and what they cost
 * together. fill adds up the order's place entries and writes the text, then passes the
 * connection's from and to stops to the base item's fill.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.ViewUtils;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.TicketOrder;

public class ReservationSummaryItem extends StickItemBase {

	private TextView info;
	
	
	public ReservationSummaryItem(Context context) {
		super(context);

		info= new TextView(context);
		ViewUtils.setTextExtendedAppearance(context, info, R.style.TextView);
		setContentView(info);
	}

	public void fill(TicketOrder order) {
		int priceCounter =0;
		int placesCounter=0;
		// Each entry counts as many places as its multiplier. For example, entries with
		// multipliers 2 and 1 at prices 500 and 300 give 3 places and a total of 2*500+1*300 =
		// 1300.
		for (MultipledPlace p:order.getPlaceOrder()) {
			placesCounter+=p.getMultipler();
			priceCounter+=p.getMultipler()*p.getPlace().getPrice();
		}
		
		String placesText=getContext().getString(R.string.ep_str_reservation_summary_item_places_count);
		String priceText=getContext().getString(R.string.ep_str_reservation_summary_item_places_price);
		
		String formattedPrice=PriceUtils.formatPrize(priceCounter);
		
		
		info.setText(placesText+": "+placesCounter+", "+priceText+" "+formattedPrice);		
		// The stops are read from the order's connection, so fill needs an order with a non-null
		// connection.
		super.fill(order.getConnection().getFromStop(), order.getConnection().getToStop());
	}

}
