package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The ticket's watermark or its key cannot be given (e.g. KEY_NOT_AVAILABLE yet).
 */
public class PWSTiWatermarkTicketException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSTiWatermarkTicketException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSTiWatermarkTicketException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
