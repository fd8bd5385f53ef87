package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The ticket holder could not be created, changed or removed.
 */
public class PWSTiHolderModificationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Causes; null until setData is called.
	 */
	private PWSFaultData data;

	public PWSTiHolderModificationException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSTiHolderModificationException(final String message) {
		super(message);
	}

	public PWSFaultData getData() {
		return data;
	}

	public void setData(final PWSFaultData data) {
		this.data = data;
	}
}
