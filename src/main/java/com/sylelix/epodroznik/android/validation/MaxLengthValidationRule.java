/*
 * Accepts only a String no longer than the configured maximum, which comes from the constructor or
 * from the "maxLength" entry read in setParams. getParamsList adds that entry as an INTEGER to the
 * base parameters.
 */
package com.sylelix.epodroznik.android.validation;

import java.util.Map;

public class MaxLengthValidationRule extends AbstractValidationRule {

	private static final String MAX_LENGTH = "maxLength";

	/**
	 * Stays 0 after the no-argument constructor until setParams runs, so only an empty string
	 * would pass before then.
	 */
	private int maxLength;

	public MaxLengthValidationRule() {
		super();
	}

	public MaxLengthValidationRule(int maxLength, String errorMessage) {
		super();
		this.maxLength = maxLength;
		this.errorMessage = errorMessage;
	}

	@Override
	public boolean validate(Object target) {

		if (target == null)
			return false;

		if (target instanceof String) {
			String toCheck = (String) target;
			// The bound is inclusive: with maxLength 5, "abcde" passes and "abcdef" fails.
			return (toCheck.length() <= maxLength);
		}

		return false;
	}

	public int getMaxLength() {
		return maxLength;
	}

	@Override
	public void setParams(Map<String, Object> params)
			throws ValidationRuleCreationException {
		super.setBaseParams(params);
		maxLength = getIntegerParam(params, MAX_LENGTH);
	}

	public static Map<String, EParamType> getParamsList() {
		Map<String, EParamType> result = AbstractValidationRule.getParamsList();
		result.put(MAX_LENGTH, EParamType.INTEGER);
		return result;
	}
}
