package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The money box balance does not cover the order.
 */
public class PWSMoneyBoxInsufficientFundsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSMoneyBoxInsufficientFundsException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSMoneyBoxInsufficientFundsException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
