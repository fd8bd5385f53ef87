package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.ETiMoneyReturnForm;
import com.sylelix.epodroznik.android.datamodel.IPlacesGroup;
import com.sylelix.epodroznik.android.datamodel.Ticket;

import java.util.List;

/**
 * The confirmation of a return: how many places, how much money, and where it goes back.
 */
public class ReturnBankTransferView extends LinearLayout {

	private final TextView textView;

	public ReturnBankTransferView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = (int) getResources().getDimension(R.dimen.epodroznik_content_padding);
		setPadding(padding, padding, padding, padding);
		textView = new TextView(context);
		addView(textView);
	}

	public void fill(ETiMoneyReturnForm returnForm, List<IPlacesGroup<Ticket>> groups, int totalCancelPrice,
			String bankAccount) {
		int places = 0;
		for (IPlacesGroup<Ticket> group : groups) {
			places += group.getPlaces().size();
		}
		String where;
		if (returnForm == ETiMoneyReturnForm.BANK_TRANSFER) {
			where = getContext().getString(R.string.ep_str_places_return_to_account, bankAccount);
		} else if (returnForm == ETiMoneyReturnForm.MONEYBOX) {
			where = getContext().getString(R.string.ep_str_places_return_to_moneybox);
		} else {
			where = getContext().getString(R.string.ep_str_places_return_to_payment_form);
		}
		textView.setText(getContext().getString(R.string.ep_str_places_return_confirmation, places,
				PriceUtils.formatPrize(totalCancelPrice)) + "\n" + where);
	}
}
