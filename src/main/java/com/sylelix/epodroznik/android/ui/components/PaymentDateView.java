package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;

import java.util.Date;

/**
 * The time until which a reservation must be paid, with an optional line of information under it.
 */
public class PaymentDateView extends LinearLayout {

	private final TextView dateView;
	private final TextView infoView;

	public PaymentDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		dateView = new TextView(context);
		infoView = new TextView(context);
		infoView.setText(R.string.ep_str_payment_date_info);
		addView(dateView);
		addView(infoView);
		setVisibility(GONE);
	}

	/** (sic) */
	public void setInfoVisibilty(boolean visible) {
		infoView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * @param paymentTimeout the time to pay by; null hides the view
	 * @param info the line of information, or null to keep the default one
	 */
	public void fill(Date paymentTimeout, CharSequence info) {
		if (paymentTimeout == null) {
			setVisibility(GONE);
			return;
		}
		dateView.setText(getContext().getString(R.string.ep_str_payment_date_label,
				DateUtils.formatFullDate(paymentTimeout)));
		if (info != null) {
			infoView.setText(info);
		}
		setVisibility(VISIBLE);
	}
}
