package com.sylelix.epodroznik.android.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sylelix.epodroznik.android.validation.Validator.ESanitizeFunction;
import com.sylelix.epodroznik.android.validation.Validator.ValidationPackage;
import com.sylelix.epodroznik.android.validation.Validator.ValidationResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class ValidationRulesTest {

	private static ValidationPackage pack(List<ESanitizeFunction> sanitizers, IValidationRule... rules) {
		return new ValidationPackage(new ArrayList<IValidationRule>(Arrays.asList(rules)),
				new ArrayList<ESanitizeFunction>(sanitizers));
	}

	private static Map<String, Object> params(Object... keysAndValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	@After
	public void clearFieldGetter() {
		FieldGetterFactory.setFieldValueGetter(null);
	}

	@Test
	public void documentNumbersNeedTheirChecksums() {
		NipValidationRule nip = new NipValidationRule();
		assertTrue(nip.validate("5260250274"));
		assertFalse(nip.validate("5260250275"));
		assertFalse(nip.validate("526025027"));
		assertFalse(nip.validate("526-025-02"));

		IDValidationRule id = new IDValidationRule();
		assertTrue(id.validate("ABA300000"));
		assertTrue(id.validate("MABC12345"));
		assertFalse(id.validate("ABA300001"));
		assertFalse(id.validate("aba300000"));

		PolishPassportValidationRule passport = new PolishPassportValidationRule();
		assertTrue(passport.validate("AA1234563"));
		assertFalse(passport.validate("AA1234567"));
		assertFalse(passport.validate("AA123456"));

		assertTrue(IBanRule.isValidIban("PL61 1090 1014 0000 0712 1981 2874"));
		assertFalse(IBanRule.isValidIban("PL61 1090 1014 0000 0712 1981 2875"));
	}

	@Test
	public void rulesTakeTheirParamsAsTheXmlReaderGivesThem() throws Exception {
		IValidationRule min = EValidationTypeRule.MIN_LENGTH.createRule(params("message", "min", "minLength", 3));
		assertFalse(min.validate("ab"));
		assertTrue(min.validate("abc"));
		assertEquals("min", min.getErrorMessage());

		IValidationRule max = EValidationTypeRule.MAX_LENGTH.createRule(params("message", "max", "maxLength", 3));
		assertTrue(max.validate("abc"));
		assertFalse(max.validate("abcd"));

		IValidationRule equal = EValidationTypeRule.LENGTH_EQUAL.createRule(params("message", "eq", "length", 2));
		assertTrue(equal.validate("ab"));
		assertFalse(equal.validate("abc"));

		IValidationRule regex = EValidationTypeRule.REGEX.createRule(params("message", "re", "regex", "[0-9]{2}-[0-9]{3}"));
		assertTrue(regex.validate("00-950"));
		assertFalse(regex.validate("00950"));

		try {
			EValidationTypeRule.MIN_LENGTH.createRule(params("message", "min"));
			assertTrue("a rule without its param must not be created", false);
		} catch (ValidationRuleCreationException expected) {
		}
	}

	@Test
	public void fieldIsRequiredOnlyWithTheRequiredRule() {
		MinLengthValidationRule min = new MinLengthValidationRule(3, "min");
		RequiedValidationRule required = new RequiedValidationRule("required");

		ValidationPackage optional = pack(Arrays.asList(ESanitizeFunction.TRIM), min);
		assertNull(Validator.validateRule("   ", optional).getErrorRule());
		assertSame(min, Validator.validateRule(" ab ", optional).getErrorRule());

		ValidationPackage mandatory = pack(Arrays.asList(ESanitizeFunction.TRIM), required, min);
		assertSame(required, Validator.validateRule("   ", mandatory).getErrorRule());
		ValidationResult ok = Validator.validateRule(" abc ", mandatory);
		assertNull(ok.getErrorRule());
		assertEquals("abc", ok.getSantitizedObject());

		ValidationPackage digits = pack(Arrays.asList(ESanitizeFunction.REMOVE_NON_DIGITS), required,
				new LengthEqualValidationRule(5, "len"));
		assertEquals("00950", Validator.validateRule("00-950", digits).getSantitizedObject());
	}

	@Test
	public void watermarkKeyRegexAndPlacesRange() {
		RegexValidationRule key = new RegexValidationRule(
				"([A-Z0-9]{4})\\-([A-Z0-9]{4})\\-([A-Z0-9]{4})\\-([A-Z0-9]{4})\\-([A-Z0-9]{4})", "key");
		assertTrue(key.validate("AB12-CD34-EF56-GH78-IJ90"));
		assertFalse(key.validate("AB12-CD34-EF56-GH78-IJ9"));

		// PlaceDefineForm.setPlacesCountRange(min, max): both ends are allowed
		GreatherThanValidationRule min = new GreatherThanValidationRule();
		min.setValue(1);
		LessThanValidationRule max = new LessThanValidationRule();
		max.setValue(4);
		ValidationPackage places = pack(new ArrayList<ESanitizeFunction>(), new RequiedValidationRule("required"), min, max);
		assertNull(Validator.validateRule("1", places).getErrorRule());
		assertNull(Validator.validateRule("4", places).getErrorRule());
		assertSame(min, Validator.validateRule("0", places).getErrorRule());
		assertSame(max, Validator.validateRule("5", places).getErrorRule());
		assertSame(min, Validator.validateRule("x", places).getErrorRule());
	}

	@Test
	public void validWhenExpressionEvaluatesOtherFields() {
		final Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("nip", " 5260250274 ");
		fields.put("passport", "");
		FieldGetterFactory.setFieldValueGetter(new FieldGetterFactory.IFieldValueGetter() {
			@Override
			public Object getFieldValue(Object key) {
				return fields.get(key);
			}
		});
		RequiedValidationRule passportRequired = new RequiedValidationRule("passport");
		NipValidationRule nipRule = new NipValidationRule();

		ValidWhenExpression.IConditionElement or = new ValidWhenExpression.OrOperator();
		or.addChild(new ValidWhenExpression.Field("passport", pack(new ArrayList<ESanitizeFunction>(), passportRequired)));
		or.addChild(new ValidWhenExpression.Field("nip", pack(Arrays.asList(ESanitizeFunction.TRIM),
				new RequiedValidationRule("nip"), nipRule)));
		ValidWhenExpression either = new ValidWhenExpression(or);
		assertNull(either.evaluate());
		assertEquals("5260250274", either.getSaniObject());

		ValidWhenExpression.IConditionElement and = new ValidWhenExpression.AndOperator();
		and.addChild(new ValidWhenExpression.Field("nip", pack(Arrays.asList(ESanitizeFunction.TRIM), nipRule)));
		and.addChild(new ValidWhenExpression.Field("passport", pack(new ArrayList<ESanitizeFunction>(), passportRequired)));
		assertSame(passportRequired, new ValidWhenExpression(and).evaluate());
	}
}
