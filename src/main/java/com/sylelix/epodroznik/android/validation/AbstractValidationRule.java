package com.sylelix.epodroznik.android.validation;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the rules: holds the error message, which every rule reads from the "message" param.
 */
public abstract class AbstractValidationRule implements IValidationRule {

	static final String MESSAGE = "message";

	protected String errorMessage;

	public AbstractValidationRule() {
		super();
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Reads the params common to all rules. The message is required, as a rule without one would
	 * mark a field invalid without telling why.
	 */
	protected void setBaseParams(Map<String, Object> params) throws ValidationRuleCreationException {
		Object message = params.get(MESSAGE);
		if (message == null) {
			throw new ValidationRuleCreationException("Missing param: " + MESSAGE);
		}
		errorMessage = message.toString();
	}

	protected int getIntegerParam(Map<String, Object> params, String key) throws ValidationRuleCreationException {
		Object value = params.get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		throw new ValidationRuleCreationException("Missing or not an integer param: " + key);
	}

	protected String getStringParam(Map<String, Object> params, String key) throws ValidationRuleCreationException {
		Object value = params.get(key);
		if (value instanceof String) {
			return (String) value;
		}
		throw new ValidationRuleCreationException("Missing param: " + key);
	}

	/**
	 * Returns the Integer itself, or the int a string holds; null for anything else.
	 */
	protected static Integer toInteger(Object target) {
		if (target instanceof Integer) {
			return (Integer) target;
		}
		if (target instanceof String) {
			try {
				return Integer.valueOf((String) target);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Returns a new map, so that subclasses can put their own params into it.
	 */
	public static Map<String, EParamType> getParamsList() {
		Map<String, EParamType> result = new HashMap<String, EParamType>();
		result.put(MESSAGE, EParamType.STRING);
		return result;
	}
}
