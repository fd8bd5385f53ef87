/*
 * Fails null and the empty String; every other String and every non-String object passes. The
 * second constructor sets the error message directly.
 */
package com.sylelix.epodroznik.android.validation;

import java.util.Map;

public class RequiedValidationRule extends AbstractValidationRule {

	@Override
	public boolean validate(Object value) {
		String str = null;
		
		if (value == null) return false;

		boolean isString = (value instanceof String);
		if (isString) {
			str = (String) value;
			// Only the length is checked, so a whitespace-only string passes.
			return (str.length() > 0);
		} else
			return true;
	}

	public RequiedValidationRule() {
		super();
	}

	public RequiedValidationRule(String errorMessage) {
		super();
		this.errorMessage = errorMessage;
	}

	@Override
	public void setParams(Map<String, Object> params)
			throws ValidationRuleCreationException {
		super.setBaseParams(params);

	}

	// no custom params
	public static Map<String, EParamType> getParamsList() {
		return AbstractValidationRule.getParamsList();
	}

}
