package com.sylelix.epodroznik.android.validation;

import java.util.Map;

/**
 * Needs exactly ten characters; the weighted sum of the first nine, mod 11, must equal the tenth
 * digit.
 */
public class NipValidationRule extends AbstractValidationRule {

	private static final int[] weigths = { 6, 5, 7, 2, 3, 4, 5, 6, 7 };

	@Override
	public boolean validate(Object target) {

		if (target == null)
			return false;

		if ((target instanceof String) == false)
			return false;
		String nip = (String) target;
		if (nip.length() != 10)
			return false;

		char[] chars = nip.toCharArray();

		int digits[] = new int[10];
		int idx = 0;
		for (char c : chars) {
			digits[idx++] = Character.getNumericValue(c);
		}

		int sum = 0;
		for (int i = 0; i < 9; i++) {
			if (Character.isDigit(chars[i])) {
				sum += digits[i] * weigths[i];
			} else
				return false;
		}
		// A remainder of 10 never equals a digit, so such numbers fail. The first three digits
		// must also be non-zero.
		// The tenth character must be a digit too: 'A' has the numeric value 10 and would match a
		// remainder of 10.
		if (Character.isDigit(chars[9]) && (sum % 11) == digits[9] && digits[0] > 0 && digits[0] < 10
				&& digits[1] > 0 && digits[2] > 0 && digits[2] < 10)
			return true;
		else
			return false;
	}

	@Override
	public void setParams(Map<String, Object> params)
			throws ValidationRuleCreationException {
		super.setBaseParams(params);
	}

}
