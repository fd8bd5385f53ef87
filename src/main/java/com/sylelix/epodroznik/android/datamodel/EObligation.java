package com.sylelix.epodroznik.android.datamodel;

/**
 * How much some data (for example the invoice data of an order) is asked for: not at all,
 * optionally, or as a must.
 */
public enum EObligation {
	NOT_APPLY, OPTIONAL, REQUIRED
}
