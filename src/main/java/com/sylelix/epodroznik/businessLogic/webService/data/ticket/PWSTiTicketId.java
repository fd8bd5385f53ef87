package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

/**
 * Identifies a ticket in a request.
 */
public class PWSTiTicketId {

	private long id;

	public PWSTiTicketId() {

	}

	public long getId() {
		return id;
	}
	public void setId(final long pId) {
		this.id = pId;
	}
}
