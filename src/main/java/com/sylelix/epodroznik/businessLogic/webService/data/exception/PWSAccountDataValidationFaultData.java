/*
 * Mutable holder for a list of account-data validation causes; the list is null until setCauses is
 * called, so readers must check for null.
 */
package com.sylelix.epodroznik.businessLogic.webService.data.exception;

import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;

public class PWSAccountDataValidationFaultData {
	private PListImpl<EAccountDataValidationFault> causes;

	public PListImpl<EAccountDataValidationFault> getCauses() {
		return causes;
	}

	public void setCauses(PListImpl<EAccountDataValidationFault> causes) {
		this.causes = causes;
	}
	
}
