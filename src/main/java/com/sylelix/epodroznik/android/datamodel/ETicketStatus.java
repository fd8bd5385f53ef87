package com.sylelix.epodroznik.android.datamodel;

/**
 * Status of a ticket as the tickets screen groups it: one tab for each value.
 */
public enum ETicketStatus {
	UNPAYED, ACTIVE, ARCHIVAL, CANCELLED
}
