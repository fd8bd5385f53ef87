package com.sylelix.epodroznik.android.datamodel;

/**
 * Causes the server gives for a failed request of ticket data. The server sends the cause by its
 * name.
 */
public enum EPTiSendTicketExceptioCause {
	TICKET_NOT_COMMITED
}
