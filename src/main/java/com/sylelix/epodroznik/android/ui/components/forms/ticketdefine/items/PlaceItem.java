package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.PlaceOrder;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.utils.TextViewUtils;

/**
 * An editable row of places on the ticket-define screen: count, kind and tariff, discount and
 * price, with "edit" and "remove", and the error of the row (for example more dogs than people).
 */
public class PlaceItem extends LinearLayout {

	private final TextView titleView;
	private final TextView discountView;
	private final TextView priceView;
	private final TextView errorView;
	private final TextView editButton;
	private final TextView removeButton;

	public PlaceItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		titleView = new TextView(context);
		discountView = new TextView(context);
		texts.addView(titleView);
		texts.addView(discountView);
		row.addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		priceView = new TextView(context);
		row.addView(priceView);
		editButton = new TextView(context);
		editButton.setId(R.id.item_define_place_edit);
		editButton.setText(R.string.ep_str_place_edit);
		editButton.setTextColor(getResources().getColor(R.color.ep_text_light));
		TextViewUtils.underline(editButton);
		int padding = (int) getResources().getDimension(R.dimen.epodroznik_content_padding);
		editButton.setPadding(padding, 0, padding, 0);
		row.addView(editButton);
		removeButton = new TextView(context);
		removeButton.setId(R.id.item_define_place_remove);
		removeButton.setText("\u2715");
		removeButton.setContentDescription(getResources().getString(R.string.ep_str_place_remove));
		row.addView(removeButton);
		addView(row);

		errorView = new TextView(context);
		errorView.setTextColor(getResources().getColor(R.color.ep_error_text_color));
		errorView.setVisibility(GONE);
		addView(errorView);
	}

	public void fill(MultipliedTicketOrder order) {
		int count = order.getMultipliedPlace().getMultipler();
		PlaceOrder place = order.getMultipliedPlace().getPlace();
		Tariff tariff = order.getTariff();
		if (tariff != null) {
			titleView.setText(getContext().getString(R.string.ep_str_place_item_title, count,
					TicketUtils.getTravellingEntityTypeTitle(getContext(), tariff.getTravellingEntityType()), tariff.getName()));
		} else {
			titleView.setText(getContext().getString(R.string.ep_str_place_item_no_tariff, count));
		}
		discountView.setText(place.getDiscount() != null ? place.getDiscount().getName()
				: getContext().getString(R.string.ep_str_no_discount));
		priceView.setText(PriceUtils.formatPrize(count * place.getPrice()));
	}

	public void setOnEditClickListener(View.OnClickListener listener) {
		editButton.setOnClickListener(listener);
	}

	public void setOnRemoveClickListener(View.OnClickListener listener) {
		removeButton.setOnClickListener(listener);
	}

	public View getRemoveButtonView() {
		return removeButton;
	}

	/**
	 * @param error the row's error, or null for none
	 */
	public void setError(String error) {
		errorView.setText(error);
		errorView.setVisibility(error == null ? GONE : VISIBLE);
	}
}
