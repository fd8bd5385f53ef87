package com.sylelix.epodroznik.android.validation;

/**
 * Splits one text field into its parts and joins the parts back.
 */
public interface IStringSplitter {

	String[] split(String text);

	String concatenate(String... fields);
}
