package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.ETiMoneyReturnForm;
import com.sylelix.epodroznik.android.datamodel.PlacesToCancelGroup;

import java.util.List;

/**
 * The confirmation of a return of places: how many places are returned, the money to come back
 * and where it goes (the bank account given, the money box, or the form of the payment).
 */
public class ReturnBankTransferView extends LinearLayout {

	private final TextView message;

	public ReturnBankTransferView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		message = new TextView(context);
		message.setTextAppearance(context, R.style.DialogTextView);
		addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * @param form where the money goes; null is taken as the form of the payment
	 */
	public void fill(ETiMoneyReturnForm form, List<PlacesToCancelGroup> groups, int totalCancelPrice,
			String bankAccount) {
		int places = 0;
		for (PlacesToCancelGroup group : groups) {
			places += group.getPlaces() != null ? group.getPlaces().size() : 0;
		}
		String destination;
		if (ETiMoneyReturnForm.BANK_TRANSFER.equals(form)) {
			destination = getContext().getString(R.string.ep_str_return_destination_account, bankAccount);
		} else if (ETiMoneyReturnForm.MONEYBOX.equals(form)) {
			destination = getContext().getString(R.string.ep_str_return_destination_moneybox);
		} else {
			destination = getContext().getString(R.string.ep_str_return_destination_payment_form);
		}
		message.setText(getContext().getString(R.string.ep_str_return_confirmation, places,
				PriceUtils.formatPrize(totalCancelPrice), destination));
	}
}
