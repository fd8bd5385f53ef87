package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * Tickets or places could not be cancelled or returned.
 */
public class PWSTiCancelReservationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSTiCancelReservationException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSTiCancelReservationException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
