/*
 * Renders one ticket place line: count, discount label, total price and an optional tariff name,
 * with extra handling for cancelled places. fill reads a MultipledPlace, and when the place is
 * cancelled it greys the text, strikes through the count, discount and price, and shows the cancel
 * date and refunded amount. The shared date formatter and the child views are set up once in the
 * constructor, before fill is called.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.SmartDateFormat;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

import java.text.SimpleDateFormat;

public class PlaceItem extends RelativeLayout {

	/**
	 * Static, so it is shared by all instances and replaced each time a new PlaceItem is built.
	 */
	private static SimpleDateFormat dateFormatter;
	private TextView counterView;
	private TextView discountView;
	private TextView priceView;
	private TextView rollbackInfo;
	private TextView tariffView;
	private TextView returnAmmount;

	public PlaceItem(Context context) {
		super(context);

		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.retrieveComponenets();
	}

	private void retrieveComponenets() {
		// Inflation has to precede the findViewById calls below, which search only attached
		// children.
		inflate(getContext(), R.layout.item_static_place, this);

		// HH: the 24-hour clock (hh gave 02:15 for 14:15, with no AM/PM marker).
		dateFormatter = new SmartDateFormat(getContext(), "dd MMMM yyyy 'o' HH:mm");
		counterView = (TextView) findViewById(R.id.item_static_place_counter);
		discountView = (TextView) findViewById(R.id.item_static_place_discount);
		priceView = (TextView) findViewById(R.id.item_static_place_price);
		rollbackInfo = (TextView) findViewById(R.id.item_static_place_rollback_info);
		returnAmmount = (TextView) findViewById(R.id.returnedAmmount);
		tariffView = (TextView) findViewById(R.id.item_static_place_tariff);
	}

	public void fill(MultipledPlace place, Tariff tariff, boolean isFissly) {
		// Cancelled places use the light text colour and active ones the default font colour.
		int color = getResources().getColor(
				place.getPlace().isCancelled() ? R.color.ep_text_light : R.color.ep_def_font_color);
				
		this.counterView.setTextColor(color);
		this.discountView.setTextColor(color);
		this.priceView.setTextColor(color);
		this.counterView.setText(Integer.toString(place.getMultipler()));

		Discount discount = place.getPlace().getDiscount();
		StringBuilder discountValue = new StringBuilder();
		// A discount shows its percent-only name. Without one, human travellers get the "no
		// discount" string. A non-human traveller additionally gets its entity type title, so with
		// no discount the label is just that title.
		if (discount != null) {
			discountValue.append(DescriptionUtils.getDiscountNameOnlyPrecentValue(discount));
		}
		else {
			if (tariff.getTravellingEntityType().isHuman()) {
				discountValue.append(getContext().getString(R.string.ep_str_no_discount));
			}
		}

		if (!tariff.getTravellingEntityType().isHuman()) {
			discountValue.append(TicketUtils.getTravellingEntityTypeTitle(getContext(), tariff.getTravellingEntityType()));
		}

		this.discountView.setText(discountValue);
		// Total price is multiplier × unit price, so 3 places at 1200 pass 3600 to formatPrize.
		this.priceView.setText(PriceUtils.formatPrize(place.getMultipler() * place.getPlace().getPrice()));

		if (place.getPlace().isCancelled()) {
			this.rollbackInfo.setText(getContext().getString(
					R.string.ep_str_place_item_cancelled_info, dateFormatter.format(place.getPlace().getCancelDate())));
			
			// The refund is shown as a negative total. For example, 2 places with 800 returned
			// each give -1600. The returned amount is converted with intValue before multiplying.
			this.returnAmmount.setText(PriceUtils.formatPrize(place.getMultipler() * place.getPlace().getGrossPriceReturned().intValue() * -1));
			this.rollbackInfo.setVisibility(View.VISIBLE);
			this.markAsReturend();
			this.showRollbackInfo();
		}
		else {
			this.hideRollbackInfo();
		}
		
		// The tariff name appears only when isFissly is set and a tariff is given. Otherwise the
		// view is removed from layout.
		if (isFissly && tariff != null) {
			tariffView.setText(tariff.getName());
			tariffView.setVisibility(View.VISIBLE);
		}
		else {
			tariffView.setVisibility(View.GONE);
		}
	}

	private void markAsReturend() {
		TextViewUtils.linethrough(new TextView[] { counterView, discountView, priceView });
	}

	private void hideRollbackInfo() {
		returnAmmount.setVisibility(View.GONE);
		rollbackInfo.setVisibility(View.GONE);
	}

	private void showRollbackInfo() {
		returnAmmount.setVisibility(View.VISIBLE);
		rollbackInfo.setVisibility(View.VISIBLE);
	}

	public TextView getPlacePriceView() {
		return this.priceView;
	}

}
