package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.Discount;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice of a discount. "No discount" is always the first choice, so a discount is always
 * selected.
 */
public class DiscountForm extends LinearLayout {

	/**
	 * Told when the user picks another discount.
	 */
	public interface OnDiscountChangedListener {
		void onChanged();
	}

	private final Spinner spinner;
	private final List<Discount> discounts = new ArrayList<Discount>();
	private final ArrayAdapter<Discount> adapter;
	private int selected;
	private OnDiscountChangedListener listener;

	public DiscountForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		spinner = new Spinner(context);
		adapter = new NamedAdapter<Discount>(context, discounts) {
			@Override
			String getName(Discount discount) {
				return discount.getName();
			}
		};
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != selected) {
					selected = position;
					if (listener != null) {
						listener.onChanged();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		addView(spinner);
		fill(null);
	}

	public void fill(List<Discount> list) {
		discounts.clear();
		discounts.add(TicketUtils.getZeroDiscount(getContext().getString(R.string.ep_str_no_discount)));
		if (list != null) {
			for (Discount discount : list) {
				if (!discount.isNoDiscount()) {
					discounts.add(discount);
				}
			}
		}
		adapter.notifyDataSetChanged();
		select(0);
	}

	/**
	 * Selects the discount of the same travel group; "no discount" for null or an unknown one.
	 */
	public void setSelectedDiscount(Discount discount) {
		int index = 0;
		if (discount != null && !discount.isNoDiscount()) {
			for (int i = 1; i < discounts.size(); i++) {
				if (discount.getTravelGroupId().equals(discounts.get(i).getTravelGroupId())) {
					index = i;
					break;
				}
			}
		}
		select(index);
	}

	private void select(int index) {
		selected = index;
		spinner.setSelection(index);
	}

	public Discount getSelectedDiscount() {
		return discounts.get(selected);
	}

	public void setOnDiscountChangedListener(OnDiscountChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Spinner rows showing a name for each item.
	 */
	abstract static class NamedAdapter<T> extends ArrayAdapter<T> {

		NamedAdapter(Context context, List<T> items) {
			super(context, android.R.layout.simple_spinner_item, items);
			setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		abstract String getName(T item);

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = (TextView) super.getView(position, convertView, parent);
			row.setText(getName(getItem(position)));
			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView row = (TextView) super.getDropDownView(position, convertView, parent);
			row.setText(getName(getItem(position)));
			return row;
		}
	}
}
