package com.sylelix.epodroznik.android.datamodel;

/**
 * Kind of product sold on a stick; each has its own tab on the ticket-define screen.
 */
public enum EProductType {
	DEFAULT_PRODUCT, LONG_TIME_TICKET, PARCEL_PRODUCT
}
