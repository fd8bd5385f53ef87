package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The recharge amount is not allowed (invalid or above the limit).
 */
public class PWSIncorrectRechargeValueException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSIncorrectRechargeValueException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSIncorrectRechargeValueException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
