package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

/**
 * The data of a ticket shown to the conductor.
 */
public class PWSTiSendNormalTicketData {

	private String ticketLoginCode;

	public PWSTiSendNormalTicketData() {

	}

	public String getTicketLoginCode() {
		return ticketLoginCode;
	}
	public void setTicketLoginCode(final String pTicketLoginCode) {
		this.ticketLoginCode = pTicketLoginCode;
	}
}
