package com.sylelix.epodroznik.android.validation;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Passes strings that match the whole regular expression; null and non-strings fail.
 */
public class RegexValidationRule extends AbstractValidationRule {

	private static final String REGEX = "regex";

	private Pattern pattern;

	public RegexValidationRule() {
		super();
	}

	public RegexValidationRule(String regex, String errorMessage) {
		super();
		this.pattern = Pattern.compile(regex);
		this.errorMessage = errorMessage;
	}

	@Override
	public boolean validate(Object target) {
		if (target == null)
			return false;

		if (target instanceof String) {
			return pattern.matcher((String) target).matches();
		}
		return false;
	}

	@Override
	public void setParams(Map<String, Object> params)
			throws ValidationRuleCreationException {
		super.setBaseParams(params);
		String regex = getStringParam(params, REGEX);
		try {
			pattern = Pattern.compile(regex);
		} catch (Exception e) {
			throw new ValidationRuleCreationException("Invalid regex: " + regex, e);
		}
	}

	public static Map<String, EParamType> getParamsList() {
		Map<String, EParamType> result = AbstractValidationRule.getParamsList();
		result.put(REGEX, EParamType.STRING);
		return result;
	}
}
