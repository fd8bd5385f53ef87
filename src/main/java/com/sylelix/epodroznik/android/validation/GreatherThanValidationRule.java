package com.sylelix.epodroznik.android.validation;

import java.util.Map;

/**
 * Passes numbers (an Integer or a string holding an int) not lower than the value: the value is
 * the lowest allowed one, as PlaceDefineForm sets the minimum of a range with it.
 */
public class GreatherThanValidationRule extends AbstractValidationRule {

	private static final String VALUE = "value";

	private int value;

	public GreatherThanValidationRule() {
		super();
	}

	@Override
	public boolean validate(Object target) {
		Integer number = toInteger(target);
		return number != null && number >= value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public void setParams(Map<String, Object> params)
			throws ValidationRuleCreationException {
		super.setBaseParams(params);
		value = getIntegerParam(params, VALUE);
	}

	public static Map<String, EParamType> getParamsList() {
		Map<String, EParamType> result = AbstractValidationRule.getParamsList();
		result.put(VALUE, EParamType.INTEGER);
		return result;
	}
}
