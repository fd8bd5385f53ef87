package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * Why a promo code was refused.
 */
public class PWSTiPromoCodeValidationFaultData {

	/**
	 * Text for the user, shown at the promo-code field.
	 */
	private String errorMessage;

	public PWSTiPromoCodeValidationFaultData() {

	}

	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(final String pErrorMessage) {
		this.errorMessage = pErrorMessage;
	}
}
