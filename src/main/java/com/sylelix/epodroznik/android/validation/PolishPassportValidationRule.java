/*
 * Accepts any String that starts with "BM" without further checks; any other String must be nine
 * digits or uppercase letters whose weighted value sum ends in 0.
 */
package com.sylelix.epodroznik.android.validation;

import java.util.Map;

public class PolishPassportValidationRule extends AbstractValidationRule {

	private static final int[] weigths = { 7, 3, 9, 1, 7, 3, 1, 7, 3 };

	private String errorMessage;

	@Override
	public boolean validate(Object target) {

		if (target == null)
			return false;

		if ((target instanceof String) == false) {
			return false;
		}

		String toTest = (String) target;

		if (toTest.startsWith("BM"))
			return true;

		if (toTest.length() != 9)
			return false;

		int testValue = 0;

		// The length check above guarantees nine characters, one for each weight.
		for (int i = 0; i < toTest.length(); i++) {
			char c = toTest.charAt(i);
			int localValue;

			if (Character.isDigit(c)) {
				localValue = Character.getNumericValue(toTest.charAt(i));
			} else if (Character.isUpperCase(c)) {
				// Subtracting 55 maps 'A' (code 65) to 10 through 'Z' to 35, the same values
				// digits-and-letters checksums use.
				localValue = (int) c - 55;
			} else {
				return false;
			}

			testValue += localValue * weigths[i];

		}
		return (testValue % 10 == 0);
	}

	@Override
	public void setParams(Map<String, Object> params)
			throws ValidationRuleCreationException {
		super.setBaseParams(params);
	}
}
