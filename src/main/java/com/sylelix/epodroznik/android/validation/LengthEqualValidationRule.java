/*
 * Accepts only a String whose length equals the configured length, which comes from the
 * constructor or from the "length" entry read in setParams. getParamsList adds that entry as an
 * INTEGER to the base parameters.
 */
package com.sylelix.epodroznik.android.validation;

import java.util.Map;

public class LengthEqualValidationRule extends AbstractValidationRule {

	private static final String LENGTH = "length";
	/**
	 * Stays 0 after the no-argument constructor until setParams runs, so only an empty string
	 * would pass before then.
	 */
	private int length;

	public LengthEqualValidationRule() {
		super();
	}

	public LengthEqualValidationRule(int length, String errorMessage) {
		super();
		this.errorMessage = errorMessage;
		this.length = length;
	}

	@Override
	public boolean validate(Object target) {
		if (target == null) return false;
		
		if (target instanceof String) {
			String toCheck = (String) target;
			return (toCheck.length() == length);
		}
		return false;
	}

	@Override
	public void setParams(Map<String, Object> params)
			throws ValidationRuleCreationException {
		super.setBaseParams(params);
		length = getIntegerParam(params, LENGTH);
	}

	public static Map<String, EParamType> getParamsList() {
		// The entry is put into the map that the base method returns.
		Map<String, EParamType> result = AbstractValidationRule.getParamsList();
		result.put(LENGTH, EParamType.INTEGER);
		return result;
	}
}
