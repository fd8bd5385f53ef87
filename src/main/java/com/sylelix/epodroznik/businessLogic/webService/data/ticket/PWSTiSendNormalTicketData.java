package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import com.sylelix.epodroznik.android.datamodel.NormalTicketData;

/**
 * The data of a ticket shown to the conductor.
 */
public class PWSTiSendNormalTicketData {

	private String ticketLoginCode;
	/**
	 * What the conductor is shown (carrier, passengers, validity, legs, price, holder, 2D codes),
	 * in the app's model.
	 */
	private NormalTicketData ticketData;

	public PWSTiSendNormalTicketData() {

	}

	public String getTicketLoginCode() {
		return ticketLoginCode;
	}
	public void setTicketLoginCode(final String pTicketLoginCode) {
		this.ticketLoginCode = pTicketLoginCode;
	}

	public NormalTicketData getTicketData() {
		return ticketData;
	}
	public void setTicketData(final NormalTicketData pTicketData) {
		this.ticketData = pTicketData;
	}
}
