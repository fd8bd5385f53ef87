package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The data sent did not pass the server's validation.
 */
public class PWSValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSValidationException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSValidationException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
