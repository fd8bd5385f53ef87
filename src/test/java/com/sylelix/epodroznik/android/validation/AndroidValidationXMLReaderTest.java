package com.sylelix.epodroznik.android.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.validation.Validator.ESanitizeFunction;
import com.sylelix.epodroznik.android.validation.Validator.ValidationPackage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidValidationXMLReaderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void readsTheRulesOfTheAskedField() throws Exception {
		AndroidValidationXMLReader reader = new AndroidValidationXMLReader(new LinearLayout(context),
				R.xml.validation_payment_payer_form);

		List<ValidationMapping<Integer>> mappings = reader.parseMappings(false, R.id.component_form_payer_postal_code);
		assertEquals(1, mappings.size());
		assertEquals(Integer.valueOf(R.id.component_form_payer_postal_code), mappings.get(0).getKey());
		ValidationPackage postalCode = mappings.get(0).getValidationPackage();
		assertEquals(Arrays.asList(ESanitizeFunction.TRIM), postalCode.getSanitizeList());
		assertEquals(2, postalCode.getValidationRulesList().size());
		assertTrue(postalCode.getValidationRulesList().get(0) instanceof RequiedValidationRule);

		assertNull(Validator.validateRule(" 00-950 ", postalCode).getErrorRule());
		assertEquals(context.getString(R.string.ep_validation_postal_code),
				Validator.validateRule("00950", postalCode).getErrorRule().getErrorMessage());

		List<ValidationMapping<Integer>> all = reader.parseMappings(true, 0);
		assertEquals(8, all.size());
		assertEquals(Integer.valueOf(R.id.component_form_payer_forename), all.get(0).getKey());
	}

	@Test
	public void formValidatesItsFieldsByTheFile() {
		ValidatableForm form = new ValidatableForm(context) {
		};
		EditText forename = new EditText(context);
		forename.setId(R.id.component_form_holder_forename);
		form.addView(forename);
		EditText email = new EditText(context);
		email.setId(R.id.component_form_holder_email);
		form.addView(email);
		form.attachValidation(R.xml.validation_form_holder);

		forename.setText("A");
		assertFalse(form.isValid());
		// the message's $*minLength*$ marker is filled from the rule's param
		assertEquals("Minimalna liczba znaków: 2", forename.getError().toString());

		forename.setText(" Anna ");
		assertTrue(form.isValid());
		assertEquals("Anna", forename.getText().toString());
		assertNull(forename.getError());

		// callers add rules to a field's package after attachValidation (WatermarkPasswordPicker)
		form.getValidationPackage(R.id.component_form_holder_email).getValidationRulesList()
				.add(0, new RequiedValidationRule("wymagane"));
		assertFalse(form.isValid());
		assertEquals("wymagane", email.getError().toString());
	}
}
