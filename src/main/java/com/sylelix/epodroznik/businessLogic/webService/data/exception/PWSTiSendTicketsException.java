package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * Ticket data or an invoice could not be sent (e.g. TICKET_NOT_COMMITED).
 */
public class PWSTiSendTicketsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setData is called.
	 */
	private PWSTiSendTicketsFaultData data;

	public PWSTiSendTicketsException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSTiSendTicketsException(final String message) {
		super(message);
	}

	public PWSTiSendTicketsFaultData getData() {
		return data;
	}

	public void setData(final PWSTiSendTicketsFaultData data) {
		this.data = data;
	}
}
