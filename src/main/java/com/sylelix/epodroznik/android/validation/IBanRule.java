package com.sylelix.epodroznik.android.validation;

import java.util.Map;

/**
 * Accepts only non-null strings that pass the IBAN mod-97 check.
 */
public class IBanRule extends AbstractValidationRule {

	@Override
	public boolean validate(Object object) {
		if (object == null) return false;

		if (object instanceof String) {
			String toCheck = (String) object;
			if (isValidIban(toCheck)) {
				return true;
			} else
				return false;
		}
			
		return false;
	}

	public static boolean isValidIban(String iban) {
		iban = iban.toUpperCase().replaceAll("[\\p{Punct}\\p{Space}]*", "");
		// clean up = remove all punctuation and white space characters
		if (iban.length() == 26) {
			// assume that a number without country prefix is a Polish one
			iban = "PL" + iban;
		}

		// After cleanup the value must be two letters followed only by digits, at least twelve of
		// them.
		if (!iban.matches("^[A-Z]{2}[0-9]{12,}")) {
			return false;
		}

		// Moves the country code and check digits to the end, e.g. "PL61..." becomes "...PL61".
		iban = iban.substring(4, iban.length()) + iban.substring(0, 4);
		// move first four characters to end of iban

		// convert letters to digits
		for (int i = 0; i < iban.length(); i++) {
			char c = iban.charAt(i);
			if (Character.isUpperCase(c)) {
				// getNumericValue maps letters to 10–35, so 'P' becomes 25 and 'L' becomes 21.
				int digit = Character.getNumericValue(c);
				iban = iban.substring(0, i) + digit
						+ iban.substring(i + 1, iban.length());
			}
		}

		// modulus the iban with 97
		int prongInt = 0;
		try {
			int length = iban.length();
			// Takes six digits at a time after the previous remainder. The remainder is at most
			// 96, so each parsed chunk has at most eight digits and fits in an int.
			for (int i = 0; i < length;) {
				// the last chunk may be shorter than six digits
				String prong = "" + prongInt + iban.substring(i, Math.min(i + 6, length));
				i += 6;
				prongInt = (Integer.parseInt(prong, 10)) % 97;
			}
		} catch (StringIndexOutOfBoundsException es) {
			return false;
		}
		// A valid IBAN leaves remainder 1.
		if (prongInt == 1)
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
