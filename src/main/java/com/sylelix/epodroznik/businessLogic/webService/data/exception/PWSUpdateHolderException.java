/*
 * Checked exception holding optional validation fault data, which is null until setData is called.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.exception;

public class PWSUpdateHolderException extends Exception {
	private PWSAccountDataValidationFaultData data;

	public PWSAccountDataValidationFaultData getData() {
		return data;
	}

	public void setData(PWSAccountDataValidationFaultData data) {
		this.data = data;
	}

}
