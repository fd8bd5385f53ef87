package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.validation.ValidatableForm;

/**
 * The payer's phone number, checked by the phone rule of the payer validation file.
 */
public class PhoneForm extends ValidatableForm {

	private EditText phone;

	public PhoneForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		phone = PayerDataForm.addField(this, R.id.component_form_payer_phone, R.string.ep_str_form_phone, 0);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		attachValidation(R.xml.validation_payment_payer_form);
	}

	/**
	 * @param number the number to show; null empties the field
	 */
	public void setPhone(String number) {
		PayerDataForm.setText(phone, number);
	}

	/**
	 * @return the number, or null when none is given
	 */
	public String getPhone() {
		return PayerDataForm.text(phone);
	}
}
