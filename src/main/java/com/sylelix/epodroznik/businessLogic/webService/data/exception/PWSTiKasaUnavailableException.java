package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The carrier's sale system (kasa) is not available.
 */
public class PWSTiKasaUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSTiKasaUnavailableException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSTiKasaUnavailableException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
