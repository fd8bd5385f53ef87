/*
 * Accepts any Integer, and a String only when it parses as an int greater than zero; empty, zero,
 * negative, overflowing or non-numeric strings and all other types fail.
 */
package com.sylelix.epodroznik.android.validation;

import java.util.Map;

public class IsDigitValidationRule extends AbstractValidationRule {

	@Override
	public boolean validate(Object target) {
		if (target == null) return false;
		
		// Integers pass with no range check, so Integer 0 passes while the string "0" fails.
		if (target instanceof Integer) return true;
		
		if ((target instanceof String)) {
			String toValidate = (String) target;
			if (toValidate.length() ==0) return false;
			try {
				int val = Integer.parseInt(target.toString());
				if (val>0) return true;
			} catch (Exception e){
				return false;
			}
			return false;
		}

		return false;
	}

	@Override
	public void setParams(Map<String, Object> params) throws ValidationRuleCreationException {
		super.setBaseParams(params);
	}
}
