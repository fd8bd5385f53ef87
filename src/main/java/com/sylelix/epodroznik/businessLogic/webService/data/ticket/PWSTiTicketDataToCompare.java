package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

/**
 * Server checksum of a ticket, compared with the local one to decide what to download.
 */
public class PWSTiTicketDataToCompare {

	private long ticketId;
	private long checksum;

	public PWSTiTicketDataToCompare() {

	}

	public long getTicketId() {
		return ticketId;
	}
	public void setTicketId(final long pTicketId) {
		this.ticketId = pTicketId;
	}

	public long getChecksum() {
		return checksum;
	}
	public void setChecksum(final long pChecksum) {
		this.checksum = pChecksum;
	}
}
