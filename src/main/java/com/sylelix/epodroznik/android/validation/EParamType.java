package com.sylelix.epodroznik.android.validation;

/**
 * Type of a rule parameter, telling the XML reader how to convert the attribute text.
 */
public enum EParamType {
	INTEGER, STRING
}
