package com.sylelix.epodroznik.android.validation;

import java.util.Map;

/**
 * A single check of a field value. Rules are created from the validation XML through their no-arg
 * constructor and then configured with setParams.
 */
public interface IValidationRule {

	boolean validate(Object target);

	String getErrorMessage();

	void setParams(Map<String, Object> params) throws ValidationRuleCreationException;
}
