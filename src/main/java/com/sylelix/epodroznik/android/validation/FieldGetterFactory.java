package com.sylelix.epodroznik.android.validation;

/**
 * Gives the source of other fields' values for the conditions of ValidWhenExpression.
 */
public class FieldGetterFactory {

	public interface IFieldValueGetter {
		Object getFieldValue(Object key);
	}

	private static IFieldValueGetter fieldValueGetter;

	public static IFieldValueGetter getFieldValueGetter() {
		return fieldValueGetter;
	}

	public static void setFieldValueGetter(IFieldValueGetter getter) {
		fieldValueGetter = getter;
	}
}
