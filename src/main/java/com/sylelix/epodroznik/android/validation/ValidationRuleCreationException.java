package com.sylelix.epodroznik.android.validation;

/**
 * Thrown when a rule cannot be built from its parameters (a missing or malformed parameter, an
 * unknown rule type).
 */
public class ValidationRuleCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationRuleCreationException(String message) {
		super(message);
	}

	public ValidationRuleCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
