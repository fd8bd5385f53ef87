package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.EPTiSendingType;
import com.sylelix.epodroznik.android.validation.ValidatableForm;

/**
 * Where a ticket or an invoice is to be sent: the way (e-mail or SMS, from the offered ones) and
 * the address (an e-mail address or a phone number).
 */
public class TicketSendingAddressSelector extends ValidatableForm {

	private static final String EMAIL_REGEX = "^[^@ ]+@[^@ ]+[.][^@ ]+$";
	private static final String PHONE_REGEX = "^[+]?[0-9]{9,15}$";

	private final Spinner typeSpinner;
	private final TextView addressLabel;
	private final EditText addressEdit;
	private EPTiSendingType[] types = new EPTiSendingType[] { EPTiSendingType.EMAIL };

	public TicketSendingAddressSelector(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = (int) getResources().getDimension(R.dimen.epodroznik_content_padding);
		setPadding(padding, padding, padding, padding);

		typeSpinner = new Spinner(context);
		typeSpinner.setId(R.id.component_ticket_sending_address_type);
		addView(typeSpinner);
		addressLabel = new TextView(context);
		addView(addressLabel);
		addressEdit = new EditText(context);
		addressEdit.setId(R.id.component_ticket_sending_address_edit);
		addView(addressEdit);

		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				refresSendingAddressLabel();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setSpinnerList(types);
	}

	public void setSpinnerList(EPTiSendingType[] types) {
		this.types = types;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (EPTiSendingType type : types) {
			adapter.add(getContext().getString(type == EPTiSendingType.SMS ? R.string.ep_str_sending_type_sms
					: R.string.ep_str_sending_type_email));
		}
		typeSpinner.setAdapter(adapter);
	}

	public void setSelection(int position) {
		typeSpinner.setSelection(position);
	}

	public EPTiSendingType getSendingType() {
		int position = typeSpinner.getSelectedItemPosition();
		return position >= 0 && position < types.length ? types[position] : types[0];
	}

	public void setSendingAddress(String address) {
		addressEdit.setText(address);
		addressEdit.setError(null);
	}

	public String getSendingAddress() {
		String address = addressEdit.getText().toString().trim();
		return getSendingType() == EPTiSendingType.SMS ? address.replaceAll("\\s", "") : address;
	}

	public void hideTypeSelector() {
		typeSpinner.setVisibility(View.GONE);
	}

	public void showTypeSelector() {
		typeSpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * The label and the keyboard of the address follow the chosen way of sending.
	 */
	public void refresSendingAddressLabel() {
		if (getSendingType() == EPTiSendingType.SMS) {
			addressLabel.setText(R.string.ep_str_sending_address_phone);
			addressEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		} else {
			addressLabel.setText(R.string.ep_str_sending_address_email);
			addressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
	}

	@Override
	public boolean isValid() {
		boolean sms = getSendingType() == EPTiSendingType.SMS;
		if (getSendingAddress().matches(sms ? PHONE_REGEX : EMAIL_REGEX)) {
			addressEdit.setError(null);
			return true;
		}
		addressEdit.setError(getContext().getString(sms ? R.string.ep_validation_phone : R.string.ep_validation_email));
		return false;
	}
}
