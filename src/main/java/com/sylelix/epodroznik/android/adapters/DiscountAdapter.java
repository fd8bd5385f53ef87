package com.sylelix.epodroznik.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylelix.epodroznik.android.datamodel.PriceDiscount;
import com.sylelix.epodroznik.android.ui.components.items.DescriptionUtils;

import java.util.List;

/**
 * Discounts to choose from. As a spinner (forSpinner) a row shows the name with the percent; in a
 * single-choice dialog it shows the name with the price after the discount.
 */
public class DiscountAdapter extends ArrayAdapter<PriceDiscount> {

    private final boolean forSpinner;

    public DiscountAdapter(Context context, boolean forSpinner) {
        super(context, forSpinner ? android.R.layout.simple_spinner_item : android.R.layout.select_dialog_singlechoice);
        this.forSpinner = forSpinner;
        if (forSpinner) {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }

    public void addDiscount(PriceDiscount discount) {
        add(discount);
    }

    public void addList(List<? extends PriceDiscount> discounts) {
        if (discounts != null) {
            for (PriceDiscount discount : discounts) {
                add(discount);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setLabel(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setLabel(super.getDropDownView(position, convertView, parent), position);
    }

    private View setLabel(View view, int position) {
        PriceDiscount discount = getItem(position);
        ((TextView) view).setText(forSpinner ? DescriptionUtils.getDiscountNameOnlyPrecentValue(discount)
                : DescriptionUtils.getDiscountNameWithPriceAfter(discount));
        return view;
    }
}
