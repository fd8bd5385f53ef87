/*
 * Accepts only a String at least as long as the configured minimum, which comes from the
 * constructor or from the "minLength" entry read in setParams. getParamsList adds that entry as an
 * INTEGER to the base parameters.
 */
package com.sylelix.epodroznik.android.validation;

import java.util.Map;

public class MinLengthValidationRule extends AbstractValidationRule {

	private static final String MIN_LENGTH = "minLength";

	/**
	 * Stays 0 after the no-argument constructor until setParams runs, so every String passes
	 * before then.
	 */
	private int minLength;

	public MinLengthValidationRule() {
		super();
	}

	public MinLengthValidationRule(int minLength, String errorMessage) {
		super();
		this.minLength = minLength;
		this.errorMessage = errorMessage;
	}

	@Override
	public boolean validate(Object target) {
		if (target == null)
			return false;

		if (target instanceof String) {
			String toCheck = (String) target;
			// The bound is inclusive: with minLength 3, "abc" passes and "ab" fails.
			return (toCheck.length() >= minLength);
		}
		return false;
	}

	public int getMinLength() {
		return minLength;
	}

	@Override
	public void setParams(Map<String, Object> params)
			throws ValidationRuleCreationException {
		super.setBaseParams(params);
		minLength = getIntegerParam(params, MIN_LENGTH);
	}

	public static Map<String, EParamType> getParamsList() {
		Map<String, EParamType> result = AbstractValidationRule.getParamsList();
		result.put(MIN_LENGTH, EParamType.INTEGER);
		return result;
	}
}
