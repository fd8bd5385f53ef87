package com.sylelix.epodroznik.android.ui.moneybox;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.datamodel.moneybox.EMTransactionType;
import com.sylelix.epodroznik.android.datamodel.moneybox.MTransaction;

/**
 * The summary row of a money-box operation: its date, its kind and its amount (a payment taken
 * from the balance with a minus).
 */
public class TransactionItem extends LinearLayout {

	private final TextView date;
	private final TextView type;
	private final TextView amount;

	public TransactionItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.component_moneybox_transaction_item, this);
		date = (TextView) findViewById(R.id.component_moneybox_transaction_item_date);
		type = (TextView) findViewById(R.id.component_moneybox_transaction_item_type);
		amount = (TextView) findViewById(R.id.component_moneybox_transaction_item_amount);
	}

	public void fill(MTransaction transaction) {
		date.setText(transaction.getCreationTimestamp() != null
				? DateUtils.formatFullDate(transaction.getCreationTimestamp()) : "");
		type.setText(getTypeName(getContext(), transaction.getType()));
		String sign = EMTransactionType.PAYMENT.equals(transaction.getType()) ? "-" : "+";
		amount.setText(sign + PriceUtils.formatPrize(transaction.getAmount()));
	}

	private static String getTypeName(Context context, EMTransactionType type) {
		if (type == null) {
			return "";
		}
		switch (type) {
			case RECHARGE:
				return context.getString(R.string.ep_str_moneybox_transaction_type_recharge);
			case PAYMENT:
				return context.getString(R.string.ep_str_moneybox_transaction_type_payment);
			default:
				return context.getString(R.string.ep_str_moneybox_transaction_type_refund);
		}
	}
}
