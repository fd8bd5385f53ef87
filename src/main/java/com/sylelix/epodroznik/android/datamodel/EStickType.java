package com.sylelix.epodroznik.android.datamodel;

/**
 * Kind of an element of a connection: a ride (NORMAL) or a change between rides.
 */
public enum EStickType {
	NORMAL, INTERCHANGE
}
