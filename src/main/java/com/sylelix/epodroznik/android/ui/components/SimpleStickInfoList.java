package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.datamodel.Carrier;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;

import java.util.List;

/**
 * The rides of a stick, one SimpleStickInfo row each: stops, departure and carrier. A tap on a
 * carrier reports the ride's index in the list.
 */
public class SimpleStickInfoList extends LinearLayout {

	public SimpleStickInfoList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void fill(List<SubStickSellingData> rides, SimpleStickInfo.ISimpleStickInfoClickListener listener) {
		removeAllViews();
		if (rides == null) {
			return;
		}
		for (int i = 0; i < rides.size(); i++) {
			SubStickSellingData ride = rides.get(i);
			Carrier carrier = new Carrier();
			String carrierName = ride.getCarrierCard() != null ? ride.getCarrierCard().getCarrierName() : null;
			carrier.setName(carrierName != null ? carrierName : ride.getCarrierBrandName());
			// A brand other than the carrier's name is shown before it.
			String brandName = ride.getCarrierBrandName();
			if (brandName != null && brandName.equals(carrier.getName())) {
				brandName = null;
			}
			SimpleStickInfo row = new SimpleStickInfo(getContext());
			row.setListener(listener);
			row.fill(i, ride.getSourceStop(), ride.getTargetStop(), carrier, brandName, null, null);
			addView(row);
		}
	}
}
