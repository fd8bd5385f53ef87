package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The reservation could not be committed (e.g. RESREVATION_ALLREADY_COMMITED).
 */
public class PWSTiCommitResrvationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setData is called.
	 */
	private PWSTiCommitResrvationFaultData data;

	public PWSTiCommitResrvationException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSTiCommitResrvationException(final String message) {
		super(message);
	}

	public PWSTiCommitResrvationFaultData getData() {
		return data;
	}

	public void setData(final PWSTiCommitResrvationFaultData data) {
		this.data = data;
	}
}
