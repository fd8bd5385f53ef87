package com.sylelix.epodroznik.android.validation;

import java.util.Map;

/**
 * The rule types of the validation XML: each names the value of a rule element's "type"
 * attribute, the rule class and the params the class reads.
 */
public enum EValidationTypeRule {
	REQUIRED("required", RequiedValidationRule.class, RequiedValidationRule.getParamsList()),
	MIN_LENGTH("min_length", MinLengthValidationRule.class, MinLengthValidationRule.getParamsList()),
	MAX_LENGTH("max_length", MaxLengthValidationRule.class, MaxLengthValidationRule.getParamsList()),
	LENGTH_EQUAL("length_equal", LengthEqualValidationRule.class, LengthEqualValidationRule.getParamsList()),
	IS_DIGIT("is_digit", IsDigitValidationRule.class, IsDigitValidationRule.getParamsList()),
	REGEX("regex", RegexValidationRule.class, RegexValidationRule.getParamsList()),
	GREATER_THAN("greater_than", GreatherThanValidationRule.class, GreatherThanValidationRule.getParamsList()),
	LESS_THAN("less_than", LessThanValidationRule.class, LessThanValidationRule.getParamsList()),
	NIP("nip", NipValidationRule.class, NipValidationRule.getParamsList()),
	IBAN("iban", IBanRule.class, IBanRule.getParamsList()),
	ID_CARD("id_card", IDValidationRule.class, IDValidationRule.getParamsList()),
	POLISH_PASSPORT("polish_passport", PolishPassportValidationRule.class, PolishPassportValidationRule.getParamsList());

	public static final String ATTRIBUTE_NAME = "type";
	public static final String TAG = "rule";

	private String tagName;

	private Class<? extends IValidationRule> ruleClass;

	private Map<String, EParamType> paramsList;

	EValidationTypeRule(String tagName, Class<? extends IValidationRule> ruleClass, Map<String, EParamType> paramsList) {
		this.tagName = tagName;
		this.ruleClass = ruleClass;
		this.paramsList = paramsList;
	}

	public static EValidationTypeRule getByTagName(String tagName) {
		for (EValidationTypeRule current : values()) {
			if (current.tagName.equals(tagName)) {
				return current;
			}
		}
		return null;
	}

	public Map<String, EParamType> getParamsList() {
		return paramsList;
	}

	/**
	 * Creates the rule with its no-arg constructor and sets its params.
	 */
	public IValidationRule createRule(Map<String, Object> params) throws ValidationRuleCreationException {
		IValidationRule rule;
		try {
			rule = ruleClass.getConstructor().newInstance();
		} catch (Exception e) {
			throw new ValidationRuleCreationException("Cannot create rule " + tagName, e);
		}
		rule.setParams(params);
		return rule;
	}
}
