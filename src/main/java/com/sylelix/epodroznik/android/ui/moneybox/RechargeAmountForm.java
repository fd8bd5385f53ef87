package com.sylelix.epodroznik.android.ui.moneybox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;

import java.math.BigDecimal;

/**
 * The amount of a money-box recharge, typed in złoty (e.g. "12,50") and given in grosze. It shows
 * the limit of the money box and takes no more than the room left under it.
 */
public class RechargeAmountForm extends LinearLayout {

	private final TextView limitInfo;
	private final EditText amountEdit;
	private int maxValue;

	public RechargeAmountForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.component_moneybox_recharge_amount_form, this);
		limitInfo = (TextView) findViewById(R.id.component_moneybox_recharge_amount_limit);
		amountEdit = (EditText) findViewById(R.id.component_moneybox_recharge_amount_value);
	}

	/**
	 * @param limit the highest balance of the money box
	 * @param maxValue the highest amount of this recharge; at most 0 when there is no room left
	 */
	public void configure(int limit, int maxValue) {
		this.maxValue = maxValue;
		limitInfo.setText(getContext().getString(R.string.ep_str_moneybox_recharge_limit_info,
				PriceUtils.formatPrize(limit), PriceUtils.formatPrize(Math.max(maxValue, 0))));
	}

	public void fill(Integer amount) {
		amountEdit.setText(amount == null ? "" : PriceUtils.formatPrizeWithoutCurrency(amount));
		amountEdit.setError(null);
	}

	/**
	 * Marks the field when the amount is missing, not above 0 or above the room left.
	 */
	public boolean isValid() {
		Integer amount = getFormData();
		if (amount == null || amount <= 0) {
			amountEdit.setError(getContext().getString(R.string.ep_str_moneybox_recharge_amount_incorrect));
			return false;
		}
		if (amount > maxValue) {
			amountEdit.setError(getContext().getString(R.string.ep_str_moneybox_recharge_amount_above_max,
					PriceUtils.formatPrize(Math.max(maxValue, 0))));
			return false;
		}
		amountEdit.setError(null);
		return true;
	}

	/**
	 * @return the amount in grosze, or null when the text is not an amount of złoty with at most
	 *         two decimal places
	 */
	public Integer getFormData() {
		String text = amountEdit.getText().toString().trim().replace(',', '.').replace(" ", "");
		try {
			return new BigDecimal(text).movePointRight(2).intValueExact();
		} catch (ArithmeticException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
