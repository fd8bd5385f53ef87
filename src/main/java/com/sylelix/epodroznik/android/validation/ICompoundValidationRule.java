package com.sylelix.epodroznik.android.validation;

/**
 * A rule that, once passed, hands a sanitized value on to the rules after it and to the
 * validation result.
 */
public interface ICompoundValidationRule extends IValidationRule {

	Object getSanitizetObject();
}
