package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The travel date of the ticket could not be changed.
 */
public class PWSTiChangeTicketDatesException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSTiChangeTicketDatesException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSTiChangeTicketDatesException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
