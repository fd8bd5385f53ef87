package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Invoice;

/**
 * The invoice data of an order: the name always, the NIP, address and e-mail when expanded.
 */
public class SimpleInvoiceView extends LinearLayout implements ExpandableView.OnExpandListener {

	private final TextView nameView;
	private final TextView nipView;
	private final TextView addressView;
	private final TextView emailView;

	public SimpleInvoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		nameView = addLine(context);
		nipView = addLine(context);
		addressView = addLine(context);
		emailView = addLine(context);
	}

	private TextView addLine(Context context) {
		TextView line = new TextView(context);
		addView(line);
		return line;
	}

	/**
	 * A null invoice leaves the lines empty; a line without data is hidden.
	 */
	public void fill(Invoice invoice) {
		if (invoice == null) {
			setLine(nameView, null);
			setLine(nipView, null);
			setLine(addressView, null);
			setLine(emailView, null);
			return;
		}
		setLine(nameView, invoice.getName());
		setLine(nipView, isEmpty(invoice.getNip()) ? null
				: getContext().getString(R.string.ep_str_invoice_nip_value, invoice.getNip()));
		setLine(addressView, isEmpty(invoice.getAddressStreet()) ? null
				: getContext().getString(R.string.ep_str_invoice_address_value, invoice.getAddressStreet(),
						nullToEmpty(invoice.getBuildingNumber()), nullToEmpty(invoice.getPostalCode()),
						nullToEmpty(invoice.getCityName())));
		setLine(emailView, invoice.getEmail());
	}

	private static void setLine(TextView line, String text) {
		line.setText(text);
		line.setTag(text == null ? null : Boolean.TRUE);
	}

	@Override
	public void onExpand(boolean expanded) {
		showIfFilled(nipView, expanded);
		showIfFilled(addressView, expanded);
		showIfFilled(emailView, expanded);
	}

	private static void showIfFilled(TextView line, boolean expanded) {
		line.setVisibility(expanded && line.getTag() != null ? View.VISIBLE : View.GONE);
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	private static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}
}
