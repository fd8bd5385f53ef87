package com.sylelix.epodroznik.android.datamodel;

/**
 * Carrier kinds the connection search can be limited to. ALL stands for every kind.
 */
public enum ESearchCarrierTypes {
	MINIBUS, RAIL, COACH, CITY, ALL
}
