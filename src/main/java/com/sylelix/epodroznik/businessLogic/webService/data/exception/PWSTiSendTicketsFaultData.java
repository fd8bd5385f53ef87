package com.sylelix.epodroznik.businessLogic.webService.data.exception;

import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;

/**
 * Causes of a failed ticket (or invoice) sending, ticket by ticket.
 */
public class PWSTiSendTicketsFaultData {

	/**
	 * Null until setCausesForTickets is called.
	 */
	private PListImpl<PWSTiSendTicketFaultData> causesForTickets;

	public PWSTiSendTicketsFaultData() {

	}

	public PListImpl<PWSTiSendTicketFaultData> getCausesForTickets() {
		return causesForTickets;
	}
	public void setCausesForTickets(final PListImpl<PWSTiSendTicketFaultData> pCausesForTickets) {
		this.causesForTickets = pCausesForTickets;
	}
}
