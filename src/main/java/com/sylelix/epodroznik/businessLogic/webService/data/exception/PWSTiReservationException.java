package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The reservation cannot be read or changed (e.g. it does not exist, is rolled back,
 * already paid or committed).
 */
public class PWSTiReservationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSTiReservationException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSTiReservationException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
