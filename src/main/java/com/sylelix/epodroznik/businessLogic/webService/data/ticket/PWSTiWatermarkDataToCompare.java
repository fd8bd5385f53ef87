package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

/**
 * Server checksum of a ticket's watermark.
 */
public class PWSTiWatermarkDataToCompare {

	private long ticketId;
	private long checksum;

	public PWSTiWatermarkDataToCompare() {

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
