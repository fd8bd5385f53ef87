package com.sylelix.epodroznik.android.datamodel;

/**
 * Where the ticket for a search result is bought: in the application or in the carrier's
 * external sale system.
 */
public enum EBuyTicketType {
	INTERNAL, EXTERNAL
}
