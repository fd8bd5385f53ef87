package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.Tariff;

import java.util.List;

/**
 * The discounts a tariff can be sold with, to pick one. The list's items are the Discounts.
 */
public class DiscountForTariffView extends LinearLayout {

	private final TextView header;
	private final ListView list;

	public DiscountForTariffView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		header = new TextView(context);
		addView(header);
		list = new ListView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// All rows are shown: the view lies in the dialog's scrolled content.
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		addView(list);
	}

	public void fill(Tariff tariff, List<Discount> discounts, AdapterView.OnItemClickListener listener) {
		header.setText(getContext().getString(R.string.ep_str_discount_for_tariff_info, tariff.getName()));
		list.setAdapter(new DiscountForm.NamedAdapter<Discount>(getContext(), discounts) {
			@Override
			String getName(Discount discount) {
				return discount.getName();
			}
		});
		list.setOnItemClickListener(listener);
	}
}
