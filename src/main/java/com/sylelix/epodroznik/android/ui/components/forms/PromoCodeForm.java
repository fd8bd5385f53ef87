package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.R;

/**
 * The promo code of an order.
 */
public class PromoCodeForm extends LinearLayout {

	private final EditText code;

	public PromoCodeForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		code = PayerDataForm.addField(this, R.id.component_form_promocode_code, R.string.ep_str_promocode_form_label, 0);
	}

	public String getCode() {
		return PayerDataForm.text(code);
	}

	/**
	 * @param error the message of a refused code, or null to clear it
	 */
	public void setError(String error) {
		code.setError(error);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		code.setEnabled(enabled);
	}
}
