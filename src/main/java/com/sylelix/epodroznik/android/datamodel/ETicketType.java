package com.sylelix.epodroznik.android.datamodel;

/**
 * Kind of a ticket: its state (as in ETicketStatus) or, for the inspector views, the kind of view
 * that shows it (TRAIN_TICKET).
 */
public enum ETicketType {
	UNPAYED, ACTIVE, ARCHIVAL, CANCELLED, TRAIN_TICKET
}
