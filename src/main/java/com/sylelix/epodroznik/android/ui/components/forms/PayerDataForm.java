package com.sylelix.epodroznik.android.ui.components.forms;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.utils.ResourceUtils;
import com.sylelix.epodroznik.android.validation.ValidatableForm;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.EAccountDataValidationFault;

import java.util.List;

/**
 * The payer's data: name, e-mail, address and (when the picker is shown) identity document. The
 * fields carry the ids of the payer validation file.
 */
public class PayerDataForm extends ValidatableForm implements IForm<Payer> {

	/** Documents a payer can give (NAME is no document). */
	private static final EPTiDocType[] DOC_TYPES = { EPTiDocType.ID, EPTiDocType.PASSPORT };

	private EditText forename;
	private EditText surname;
	private EditText email;
	private EditText street;
	private EditText buildingNumber;
	private EditText postalCode;
	private EditText city;
	private LinearLayout documentPicker;
	private Spinner documentType;
	private EditText documentNumber;

	/** The payer the form was filled with (null when it was not). */
	private Payer filled;

	public PayerDataForm(Context context) {
		super(context);
		init();
	}

	public PayerDataForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		forename = addField(this, R.id.component_form_payer_forename, R.string.ep_str_form_forename, InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		surname = addField(this, R.id.component_form_payer_surname, R.string.ep_str_form_surname, InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		email = addField(this, R.id.component_form_payer_email, R.string.ep_str_form_email, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		street = addField(this, R.id.component_form_payer_street, R.string.ep_str_form_street, InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		buildingNumber = addField(this, R.id.component_form_payer_building_number, R.string.ep_str_form_building_number, 0);
		postalCode = addField(this, R.id.component_form_payer_postal_code, R.string.ep_str_form_postal_code, 0);
		city = addField(this, R.id.component_form_payer_city, R.string.ep_str_form_city, 0);

		documentPicker = new LinearLayout(getContext());
		documentPicker.setOrientation(VERTICAL);
		documentType = new Spinner(getContext());
		documentType.setId(R.id.component_form_payer_document_type);
		documentType.setAdapter(createDocTypeAdapter(getContext(), DOC_TYPES));
		documentPicker.addView(documentType);
		documentNumber = addField(documentPicker, R.id.component_form_payer_document_number, R.string.ep_str_form_document_number, 0);
		addView(documentPicker);
	}

	static EditText addField(LinearLayout parent, int id, int hint, int variation) {
		EditText field = new EditText(parent.getContext());
		field.setId(id);
		field.setHint(hint);
		field.setSingleLine(true);
		field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
		parent.addView(field);
		return field;
	}

	static ArrayAdapter<String> createDocTypeAdapter(Context context, EPTiDocType[] types) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (EPTiDocType type : types) {
			adapter.add(ResourceUtils.getDocTypeName(context, type));
		}
		return adapter;
	}

	static int indexOf(EPTiDocType[] types, EPTiDocType type) {
		for (int i = 0; i < types.length; i++) {
			if (types[i] == type) {
				return i;
			}
		}
		return 0;
	}

	static String text(EditText field) {
		String value = field.getText().toString().trim();
		return value.length() == 0 ? null : value;
	}

	static void setText(EditText field, String value) {
		field.setText(value == null ? "" : value);
		field.setError(null);
	}

	/**
	 * Shows the faults the server found in the payer's data on their fields: a missing value as
	 * required, any other as not valid. Faults of data the form has no field for (the company's,
	 * the sending settings) are left out.
	 */
	public void markWebServiceFault(List<EAccountDataValidationFault> faults) {
		if (faults == null) {
			return;
		}
		for (EAccountDataValidationFault fault : faults) {
			String name = fault.name();
			EditText field = null;
			if (name.contains("COMPANY") || name.contains("INVOICE") || name.contains("SENDING")) {
				continue;
			} else if (name.contains("FORENAME")) {
				field = forename;
			} else if (name.contains("SURNAME")) {
				field = surname;
			} else if (name.contains("EMAIL")) {
				field = email;
			} else if (name.contains("STREET")) {
				field = street;
			} else if (name.contains("BUILDING")) {
				field = buildingNumber;
			} else if (name.contains("POSTAL")) {
				field = postalCode;
			} else if (name.contains("CITY")) {
				field = city;
			} else if (name.contains("ID_DOC")) {
				field = documentNumber;
			}
			if (field != null) {
				field.setError(getContext().getString(name.startsWith("NO_") ? R.string.ep_val_field_requied
						: R.string.ep_str_form_value_not_valid));
			}
		}
	}

	/** (sic) Hidden fields are not validated. Call it before attachValidation. */
	public void setDocumentPickerVisiblity(boolean visible) {
		documentPicker.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public Payer getFormData() {
		Payer payer = new Payer(filled);
		payer.setForename(text(forename));
		payer.setSurname(text(surname));
		payer.setEmail(text(email));
		payer.setStreet(text(street));
		payer.setBuildingNumber(text(buildingNumber));
		payer.setPostalCode(text(postalCode));
		payer.setCityName(text(city));
		if (documentPicker.getVisibility() == VISIBLE) {
			payer.setDocType(DOC_TYPES[documentType.getSelectedItemPosition()]);
			payer.setIdentifyingDocValue(text(documentNumber));
		}
		return payer;
	}

	@Override
	public void fill(Payer payer) {
		filled = payer;
		Payer data = new Payer(payer);
		setText(forename, data.getForename());
		setText(surname, data.getSurname());
		setText(email, data.getEmail());
		setText(street, data.getStreet());
		setText(buildingNumber, data.getBuildingNumber());
		setText(postalCode, data.getPostalCode());
		setText(city, data.getCityName());
		documentType.setSelection(indexOf(DOC_TYPES, data.getDocType()));
		setText(documentNumber, data.getIdentifyingDocValue());
	}

	/**
	 * Fills the form with the holder's data, as a new payer.
	 */
	public void fillEqualData(Holder holder) {
		fill(null);
		if (holder == null) {
			return;
		}
		setText(forename, holder.getForename());
		setText(surname, holder.getSurname());
		setText(email, holder.getEmail());
		setText(street, holder.getStreet());
		setText(buildingNumber, holder.getBuildingNumber());
		setText(postalCode, holder.getPostalCode());
		if (holder.getDocType() != null && holder.getDocType() != EPTiDocType.NAME) {
			documentType.setSelection(indexOf(DOC_TYPES, holder.getDocType()));
			setText(documentNumber, holder.getIdentifyingDocValue());
		}
	}

	@Override
	public void clearForm() {
		fill(null);
	}

	/**
	 * The data differ from the payer the form was filled with (from an empty payer when none).
	 */
	@Override
	public boolean isModified() {
		return !getFormData().equals(new Payer(filled));
	}
}
