package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.ui.components.forms.paymentView.EInvoiceCustomerType;
import com.sylelix.epodroznik.android.validation.NipValidationRule;
import com.sylelix.epodroznik.android.validation.ValidatableForm;

/**
 * The data of an invoice: name, NIP, address and the e-mail to send it to. A private person's
 * invoice has no NIP; a company's needs a valid one. Name and address are always needed.
 */
public class InvoiceForm extends ValidatableForm implements IForm<Invoice> {

	private EditText name;
	private EditText nip;
	private EditText street;
	private EditText buildingNumber;
	private EditText postalCode;
	private EditText city;
	private EditText email;

	/** Null until set: the NIP is then shown and checked only when given. */
	private EInvoiceCustomerType customerType;
	private Invoice filled;

	public InvoiceForm(Context context) {
		super(context);
		init();
	}

	public InvoiceForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		name = PayerDataForm.addField(this, R.id.component_form_invoice_name, R.string.ep_str_form_invoice_name, 0);
		nip = PayerDataForm.addField(this, R.id.component_form_invoice_nip, R.string.ep_str_form_nip, 0);
		nip.setInputType(InputType.TYPE_CLASS_NUMBER);
		street = PayerDataForm.addField(this, R.id.component_form_invoice_street, R.string.ep_str_form_street, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		buildingNumber = PayerDataForm.addField(this, R.id.component_form_invoice_building_number, R.string.ep_str_form_building_number, 0);
		postalCode = PayerDataForm.addField(this, R.id.component_form_invoice_postal_code, R.string.ep_str_form_postal_code, 0);
		city = PayerDataForm.addField(this, R.id.component_form_invoice_city, R.string.ep_str_form_city, 0);
		email = PayerDataForm.addField(this, R.id.component_form_invoice_email, R.string.ep_str_form_email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	public void setCustomerType(EInvoiceCustomerType customerType) {
		this.customerType = customerType;
		nip.setVisibility(customerType == EInvoiceCustomerType.PRIVATE ? GONE : VISIBLE);
	}

	/**
	 * The NIP of an issued invoice's data cannot be changed.
	 */
	public void disableNipEdit() {
		nip.setEnabled(false);
	}

	@Override
	public boolean isValid() {
		boolean valid = super.isValid();
		valid &= isFilled(name);
		valid &= isFilled(street);
		valid &= isFilled(buildingNumber);
		valid &= isFilled(postalCode);
		valid &= isFilled(city);
		if (nip.getVisibility() == VISIBLE) {
			nip.setError(null);
			String nipValue = PayerDataForm.text(nip);
			if (nipValue == null) {
				if (customerType == EInvoiceCustomerType.COMPANY) {
					valid &= isFilled(nip);
				}
			} else if (!new NipValidationRule().validate(nipValue)) {
				nip.setError(getContext().getString(R.string.ep_str_invoice_nip_invalid));
				valid = false;
			}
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
	public Invoice getFormData() {
		Invoice invoice = filled != null ? new Invoice(filled) : new Invoice();
		invoice.setName(PayerDataForm.text(name));
		invoice.setNip(nip.getVisibility() == VISIBLE ? PayerDataForm.text(nip) : null);
		invoice.setAddressStreet(PayerDataForm.text(street));
		invoice.setBuildingNumber(PayerDataForm.text(buildingNumber));
		invoice.setPostalCode(PayerDataForm.text(postalCode));
		invoice.setCityName(PayerDataForm.text(city));
		invoice.setEmail(PayerDataForm.text(email));
		return invoice;
	}

	@Override
	public void fill(Invoice invoice) {
		filled = invoice;
		Invoice data = invoice != null ? invoice : new Invoice();
		PayerDataForm.setText(name, data.getName());
		PayerDataForm.setText(nip, data.getNip());
		PayerDataForm.setText(street, data.getAddressStreet());
		PayerDataForm.setText(buildingNumber, data.getBuildingNumber());
		PayerDataForm.setText(postalCode, data.getPostalCode());
		PayerDataForm.setText(city, data.getCityName());
		PayerDataForm.setText(email, data.getEmail());
	}

	/**
	 * Fills the form with a stored invoice picked from the suggestions. What the form was filled
	 * with stays its baseline, so the pick counts as a change.
	 */
	public void fillPicked(Invoice invoice) {
		Invoice baseline = filled;
		fill(invoice);
		filled = baseline;
	}

	/**
	 * Fills the form with the payer's data, as a new invoice: the company's address when the payer
	 * has one, the payer's own otherwise.
	 */
	public void fillEqualData(Payer payer) {
		fill(null);
		if (payer == null) {
			return;
		}
		PayerDataForm.setText(name, join(payer.getForename(), payer.getSurname()));
		PayerDataForm.setText(nip, payer.getCompanyNip());
		boolean company = payer.getCompanyStreet() != null;
		PayerDataForm.setText(street, company ? payer.getCompanyStreet() : payer.getStreet());
		PayerDataForm.setText(buildingNumber, company ? payer.getCompanyBuildingNumber() : payer.getBuildingNumber());
		PayerDataForm.setText(postalCode, company ? payer.getCompanyPostalCode() : payer.getPostalCode());
		PayerDataForm.setText(city, company ? payer.getCompanyCityName() : payer.getCityName());
		PayerDataForm.setText(email, payer.getEmail());
	}

	/**
	 * Fills the form with the holder's data, as a new invoice.
	 */
	public void fillEqualData(Holder holder) {
		fill(null);
		if (holder == null) {
			return;
		}
		PayerDataForm.setText(name, join(holder.getForename(), holder.getSurname()));
		PayerDataForm.setText(street, holder.getStreet());
		PayerDataForm.setText(buildingNumber, holder.getBuildingNumber());
		PayerDataForm.setText(postalCode, holder.getPostalCode());
		PayerDataForm.setText(email, holder.getEmail());
	}

	private static String join(String forename, String surname) {
		if (forename == null) {
			return surname;
		}
		return surname == null ? forename : forename + " " + surname;
	}

	@Override
	public void clearForm() {
		fill(null);
	}

	@Override
	public boolean isModified() {
		Invoice original = filled != null ? filled : new Invoice();
		Invoice data = getFormData();
		// equals leaves the default flag out; getFormData keeps it anyway.
		return !data.equals(original);
	}
}
