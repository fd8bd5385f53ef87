/*
 * Checks an identity document number in one of two nine-character forms, three uppercase letters
 * and six digits or M, three letters and five digits, and chooses the weight table by form. Each
 * character's numeric value (A-Z give 10-35) times its weight is summed, and the number passes
 * when the sum ends in 0.
 */
package com.sylelix.epodroznik.android.validation;

import java.util.Map;

public class IDValidationRule extends AbstractValidationRule {

	private final static String idPattern = "^[A-Z]{3}\\d{6}$";
	private final static String mIdPattern = "^M[A-Z]{3}\\d{5}$";

	/**
	 * Weights used in modulus calculation
	 */
	private final static int[] idWeights = { 7, 3, 1, 9, 7, 3, 1, 7, 3 };

	/**
	 * Weights used in modulus calculation
	 */
	private final static int[] mIdWeights = { 7, 3, 1, 7, 9, 3, 1, 7, 3 };

	@Override
	public boolean validate(Object target) {

		if (target == null) return false;

		int[] weights;

		if ((target instanceof String) == false) {
			return false;
		}

		String toTest = (String) target;

		if (toTest.matches(idPattern)) {
			weights = idWeights;
		} else if (toTest.matches(mIdPattern)) {
			weights = mIdWeights;
		} else {
			return false;
		}

		int sum = 0;
		// Both patterns are exactly nine characters, matching the nine weights. E.g. ABC123456
		// gives 70+33+12+9+14+9+4+35+18 = 204, and 204 % 10 = 4, so it fails.
		for (int i = 0; i < toTest.length(); i++) {
			sum += Character.getNumericValue(toTest.charAt(i)) * weights[i];
		}
		
		return ((sum % 10) == 0);
	}

	@Override
	public void setParams(Map<String, Object> params)
			throws ValidationRuleCreationException {
		super.setBaseParams(params);
	}
}
