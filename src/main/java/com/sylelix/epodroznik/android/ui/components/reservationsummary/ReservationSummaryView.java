/*
 * Renders the reservation summary: ticket items separated by dashed dividers, the summed price of
 * places, the handling fee and the total, with a struck-through earlier price when a promotion
 * lowered it. Views are bound once after the layout is inflated. fill builds the ticket list and
 * the places price, while setPriceValue sets the fee and totals separately. Tapping the fee label
 * forwards to the regulations controller, which must be set first.
 */
package com.sylelix.epodroznik.android.ui.components.reservationsummary;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.TicketPaymentData;
import com.sylelix.epodroznik.android.ui.components.ExpandableView;
import com.sylelix.epodroznik.android.ui.components.forms.paymentView.items.TicketItem;

import java.util.Iterator;
import java.util.List;

public class ReservationSummaryView extends LinearLayout implements
		View.OnClickListener {

	private LinearLayout ticketsList;

	private TextView wholePriceView;
	private TextView wholePriceBeforePromoView;
	private TextView hanglingFeeView;
	private TextView promoCodeView;
	private TextView placesPriceView;
	private TextView promoValueView;

	/**
	 * Sum of place prices from the last fill; reset to 0 on each call.
	 */
	private int placesPrice;

	/**
	 * The fee label itself serves as the button that opens fee information.
	 */
	private View feeInfoButton;

	/**
	 * Receives fee-label clicks; onClick uses it without a null check, so it must be set before
	 * the label can be tapped.
	 */
	private IRegulationsViewController controller;

	public ReservationSummaryView(Context context) {
		super(context);
		initializeLayoutBasics();
	}

	public ReservationSummaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeLayoutBasics();
	}

	/**
	 * A null fee hides the places-price and fee rows with their divider. Example: priceValue 900
	 * and priceBeforePromo 1000 show 1000 struck through and a promo value of 100, both formatted
	 * by PriceUtils; equal prices clear the struck text and hide the promo value.
	 */
	public void setPriceValue(int priceValue, int priceBeforePromo, Integer hanglingFee, String promoCode) {
		if (hanglingFee != null) {
			setPriceVisibility(View.VISIBLE);
			hanglingFeeView.setText(PriceUtils.formatPrize(hanglingFee.intValue()));
		} else {
			setPriceVisibility(View.GONE);
		}
		
		if (priceValue != priceBeforePromo) {
			// A null code hides the code label.
			if (promoCode != null) {
				promoCodeView.setText(getResources().getString(R.string.ep_str_promocode_form_label) + ": " + promoCode);
			} else {
				promoCodeView.setVisibility(View.GONE);
			}
			// ORs in the strike-through flag, keeping the view's other paint flags.
			wholePriceBeforePromoView.setPaintFlags(wholePriceBeforePromoView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			wholePriceBeforePromoView.setText(PriceUtils.formatPrizeWithoutCurrency(priceBeforePromo) + " ");
			promoValueView.setVisibility(VISIBLE);
			promoValueView.setText(getResources().getString(R.string.ep_str_promocode_promo_value_label)  + " " 
					+ PriceUtils.formatPrize(priceBeforePromo-priceValue));
		} else {
			wholePriceBeforePromoView.setText(null);
			promoValueView.setVisibility(GONE);
		}
		wholePriceView.setText(PriceUtils.formatPrize(priceValue));	
	}
	
	/**
	 * Toggles both labels and values of the places-price and fee rows, plus the divider, together.
	 */
	private void setPriceVisibility(int visibility) {
		findViewById(R.id.component_reservation_summary_view_places_price_label).setVisibility(visibility);
		findViewById(R.id.component_reservation_summary_view_places_price).setVisibility(visibility);
		findViewById(R.id.component_reservation_summary_view_hangling_fee_label).setVisibility(visibility);
		findViewById(R.id.component_reservation_summary_view_hangling_fee).setVisibility(visibility);
		findViewById(R.id.divider).setVisibility(visibility);
	}

	/**
	 * Inflates the layout into this view itself, so each findViewById below searches its children;
	 * both constructors call this.
	 */
	private void initializeLayoutBasics() {
		inflate(getContext(),
				R.layout.component_reservation_summary_view, this);
		ticketsList = (LinearLayout) findViewById(R.id.component_reservation_summary_view_list);
		hanglingFeeView = (TextView) findViewById(R.id.component_reservation_summary_view_hangling_fee);
		placesPriceView = (TextView) findViewById(R.id.component_reservation_summary_view_places_price);
		wholePriceBeforePromoView = (TextView) findViewById(R.id.component_reservation_summary_view_whole_price_before_promo);
		promoCodeView = (TextView) findViewById(R.id.component_reservation_summary_view_promocode);
		promoValueView = (TextView) findViewById(R.id.component_reservation_summary_view_promo_value);
		wholePriceView = (TextView) findViewById(R.id.component_reservation_summary_view_whole_price);
		// Size 18 in scaled pixels, the same as each ticket's overall price in fill.
		wholePriceView.setTextSize(18);
		
		feeInfoButton = findViewById(R.id.component_reservation_summary_view_hangling_fee_label);
		feeInfoButton.setOnClickListener(this);
	}

	public void fill(List<TicketPaymentData> tickets) {
		// Rebuilds from scratch, so repeated calls replace rather than append tickets.
		ticketsList.removeAllViews();
		placesPrice = 0;
		// A null list leaves the list empty and shows a formatted places price of 0.
		if (tickets != null) {
			Iterator<TicketPaymentData> iter = tickets.iterator();
			while (iter.hasNext()) {
				TicketPaymentData ticketPaymentData = iter.next();
				TicketItem ticketItem = new TicketItem(getContext());
				ticketItem.fill(ticketPaymentData);
				ticketItem.getOverallPriceView().setTextSize(18);

				// The colour is chosen from the ticket's stick number and stick count.
				ticketItem.setStickColor(DI.INSTANCE.getStickGraphicsProvider()
						.getStickColor(ticketPaymentData.getStickNo(),
								ticketPaymentData.getStickCount()));

				ExpandableView ticketLayout = ExpandableView.wrap(getContext(),
						ticketItem, ticketItem);

				RelativeLayout.LayoutParams ticketMargins = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Margins and padding are raw pixel values: 4 left, 8 top and bottom, none right.
				ticketMargins.setMargins(4, 8, 0, 8);
				ticketLayout.setPadding(4, 8, 0, 8);
				ticketsList.addView(ticketLayout, ticketMargins);

				// A divider follows every ticket but the last: three tickets get two dividers.
				if (iter.hasNext()) {
					View divider = new View(getContext());
					divider.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
					divider.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.horizontal_dashed_line));
					ticketsList.addView(divider);
				}
				// Adds each ticket's place price, computed by TicketUtils from its place order.
				placesPrice += TicketUtils.getPlacesPrice(ticketPaymentData.getPlaceOrder());
			}
		}
		placesPriceView.setText(PriceUtils.formatPrize(placesPrice));
	}

	public IRegulationsViewController getController() {
		return controller;
	}

	public void setController(IRegulationsViewController controller) {
		this.controller = controller;
	}

	/**
	 * Only the fee label is handled; other clicks are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == feeInfoButton) {
			controller.onFeeInfoClicked();
		}
	}
	
	public TextView getWholePriceView() {
		return wholePriceView;
	}
	
	/**
	 * Looked up on every call rather than cached in a field.
	 */
	public TextView getWholePriceCaptionView() {
		return (TextView) findViewById(R.id.wholePriceLabel);
	}
}
