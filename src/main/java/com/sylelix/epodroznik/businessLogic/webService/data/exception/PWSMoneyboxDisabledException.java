package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The money box is disabled for the user.
 */
public class PWSMoneyboxDisabledException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSMoneyboxDisabledException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSMoneyboxDisabledException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
