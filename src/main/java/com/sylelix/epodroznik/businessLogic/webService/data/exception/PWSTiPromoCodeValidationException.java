package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * The promo code was refused.
 */
public class PWSTiPromoCodeValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setData is called.
	 */
	private PWSTiPromoCodeValidationFaultData data;

	public PWSTiPromoCodeValidationException() {

	}

	/**
	 * Also the constructor Jackson uses when the server's JSON carries a message.
	 */
	public PWSTiPromoCodeValidationException(final String message) {
		super(message);
	}

	public PWSTiPromoCodeValidationFaultData getData() {
		return data;
	}

	public void setData(final PWSTiPromoCodeValidationFaultData data) {
		this.data = data;
	}
}
