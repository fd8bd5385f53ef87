package com.sylelix.epodroznik.android.ui.moneybox;

import android.content.Context;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionStatus;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;

/**
 * The details of a money-box operation, shown under its row when the row is expanded: its number
 * and its state.
 */
public class TransactionDetailsItem extends TextView {

	public TransactionDetailsItem(Context context) {
		super(context);
	}

	public void fill(MTransaction transaction) {
		setText(getContext().getString(R.string.ep_str_moneybox_transaction_details,
				String.valueOf(transaction.getIdentity()), getStatusName(transaction.getStatus())));
	}

	private String getStatusName(EMTransactionStatus status) {
		if (status == null) {
			return "";
		}
		switch (status) {
			case NEW:
				return getContext().getString(R.string.ep_str_moneybox_transaction_status_new);
			case COMMITED:
				return getContext().getString(R.string.ep_str_moneybox_transaction_status_commited);
			default:
				return getContext().getString(R.string.ep_str_moneybox_transaction_status_rolled_back);
		}
	}
}
