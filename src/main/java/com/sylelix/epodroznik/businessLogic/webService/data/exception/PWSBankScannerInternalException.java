package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The bank service behind the money-box recharges failed.
 */
public class PWSBankScannerInternalException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSBankScannerInternalException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSBankScannerInternalException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
