package com.sylelix.epodroznik.android.datamodel;

/**
 * Travel preference of the connection search.
 */
public enum ETravelType {
	COMFORTABLE, NORMAL, FAST
}
