package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Spinner;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.validation.ValidatableForm;
import com.sylelix.epodroznik.android.validation.Validator.ValidationPackage;

/**
 * A ticket holder: name, e-mail, contact phone and identity document. The fields carry the ids of
 * the holder validation file. A holder without a contact phone is not listed among the holders,
 * so the phone is needed, and so is the document's number unless the holder goes by name only.
 */
public class HolderForm extends ValidatableForm implements IForm<Holder> {

	private static final EPTiDocType[] DOC_TYPES = { EPTiDocType.ID, EPTiDocType.PASSPORT, EPTiDocType.NAME };

	private EditText forename;
	private EditText surname;
	private EditText email;
	private EditText phone;
	private Spinner documentType;
	private EditText documentNumber;

	private Holder filled;

	public HolderForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		forename = PayerDataForm.addField(this, R.id.component_form_holder_forename, R.string.ep_str_form_forename, InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		surname = PayerDataForm.addField(this, R.id.component_form_holder_surname, R.string.ep_str_form_surname, InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		email = PayerDataForm.addField(this, R.id.component_form_holder_email, R.string.ep_str_form_email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		phone = PayerDataForm.addField(this, R.id.component_form_holder_phone, R.string.ep_str_form_phone, 0);
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		documentType = new Spinner(context);
		documentType.setId(R.id.component_form_holder_document_type);
		documentType.setAdapter(PayerDataForm.createDocTypeAdapter(context, DOC_TYPES));
		addView(documentType);
		documentNumber = PayerDataForm.addField(this, R.id.component_form_holder_document_number, R.string.ep_str_form_document_number, 0);
	}

	public HolderForm hideDocType() {
		documentType.setVisibility(GONE);
		documentNumber.setVisibility(GONE);
		return this;
	}

	public HolderForm showDocType() {
		documentType.setVisibility(VISIBLE);
		documentNumber.setVisibility(VISIBLE);
		return this;
	}

	public void disableDocTypeValidation() {
		setValidationEnabled(R.id.component_form_holder_document_number, false);
	}

	public void enableDocTypeValidation() {
		setValidationEnabled(R.id.component_form_holder_document_number, true);
	}

	public void disableEmailValidation() {
		setValidationEnabled(R.id.component_form_holder_email, false);
	}

	public void hideEmail() {
		email.setVisibility(GONE);
	}

	private void setValidationEnabled(int fieldId, boolean enabled) {
		ValidationPackage validationPackage = getValidationPackage(fieldId);
		if (validationPackage != null) {
			validationPackage.setEnabled(enabled);
		}
	}

	private boolean isDocumentNeeded() {
		ValidationPackage documentValidation = getValidationPackage(R.id.component_form_holder_document_number);
		return documentNumber.getVisibility() == VISIBLE
				&& (documentValidation == null || documentValidation.isEnabled())
				&& DOC_TYPES[documentType.getSelectedItemPosition()] != EPTiDocType.NAME;
	}

	@Override
	public boolean isValid() {
		boolean valid = super.isValid();
		valid &= isFilled(phone);
		if (isDocumentNeeded()) {
			valid &= isFilled(documentNumber);
		}
		return valid;
	}

	private boolean isFilled(EditText field) {
		if (PayerDataForm.text(field) == null) {
			field.setError(getContext().getString(R.string.ep_val_field_requied));
			return false;
		}
		return true;
	}

	@Override
	public Holder getFormData() {
		Holder holder = copy(filled);
		holder.setForename(PayerDataForm.text(forename));
		holder.setSurname(PayerDataForm.text(surname));
		if (email.getVisibility() == VISIBLE) {
			holder.setEmail(PayerDataForm.text(email));
		}
		holder.setContactPhone(PayerDataForm.text(phone));
		if (documentType.getVisibility() == VISIBLE) {
			EPTiDocType docType = DOC_TYPES[documentType.getSelectedItemPosition()];
			holder.setDocType(docType);
			holder.setIdentifyingDocValue(docType == EPTiDocType.NAME ? null : PayerDataForm.text(documentNumber));
		}
		return holder;
	}

	/**
	 * A new holder with the other's data (an empty one for null).
	 */
	private static Holder copy(Holder other) {
		Holder holder = new Holder();
		if (other != null) {
			holder.setId(other.getId());
			holder.setIsDeafult(other.getIsDeafult());
			holder.setForename(other.getForename());
			holder.setSurname(other.getSurname());
			holder.setEmail(other.getEmail());
			holder.setPhone(other.getPhone());
			holder.setContactPhone(other.getContactPhone());
			holder.setStreet(other.getStreet());
			holder.setBuildingNumber(other.getBuildingNumber());
			holder.setPostalCode(other.getPostalCode());
			holder.setCityId(other.getCityId());
			holder.setDocType(other.getDocType());
			holder.setIdentifyingDocValue(other.getIdentifyingDocValue());
			holder.setDefaultPeriodicCardId(other.getDefaultPeriodicCardId());
			holder.setDefaultSendingAddress(other.getDefaultSendingAddress());
			holder.setDefaultSendingType(other.getDefaultSendingType());
		}
		return holder;
	}

	@Override
	public void fill(Holder holder) {
		filled = holder;
		Holder data = copy(holder);
		PayerDataForm.setText(forename, data.getForename());
		PayerDataForm.setText(surname, data.getSurname());
		PayerDataForm.setText(email, data.getEmail());
		PayerDataForm.setText(phone, data.getContactPhone());
		documentType.setSelection(PayerDataForm.indexOf(DOC_TYPES, data.getDocType()));
		PayerDataForm.setText(documentNumber, data.getIdentifyingDocValue());
	}

	/**
	 * Fills the form with the payer's data, as a new holder.
	 */
	public void fillEqualData(Payer payer) {
		fill(null);
		if (payer == null) {
			return;
		}
		PayerDataForm.setText(forename, payer.getForename());
		PayerDataForm.setText(surname, payer.getSurname());
		PayerDataForm.setText(email, payer.getEmail());
		PayerDataForm.setText(phone, payer.getPhone());
		if (payer.getDocType() != null) {
			documentType.setSelection(PayerDataForm.indexOf(DOC_TYPES, payer.getDocType()));
			PayerDataForm.setText(documentNumber, payer.getIdentifyingDocValue());
		}
	}

	@Override
	public void clearForm() {
		fill(null);
	}

	@Override
	public boolean isModified() {
		Holder data = getFormData();
		Holder original = copy(filled);
		return !same(data.getForename(), original.getForename()) || !same(data.getSurname(), original.getSurname())
				|| !same(data.getEmail(), original.getEmail()) || !same(data.getContactPhone(), original.getContactPhone())
				|| data.getDocType() != original.getDocType()
				|| !same(data.getIdentifyingDocValue(), original.getIdentifyingDocValue());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
