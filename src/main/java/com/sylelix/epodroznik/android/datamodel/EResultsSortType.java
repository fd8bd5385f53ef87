package com.sylelix.epodroznik.android.datamodel;

/**
 * Sort keys of the connection search results.
 */
public enum EResultsSortType {
	DEPARTURE_TIME, PRICE, DURATION
}
