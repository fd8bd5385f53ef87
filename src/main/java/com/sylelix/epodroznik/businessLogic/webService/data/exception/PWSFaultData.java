package com.sylelix.epodroznik.businessLogic.webService.data.exception;

import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;

/**
 * Causes of a web-service fault. Each cause is an enum constant of the server, given in both name
 * and value of the PWSEnumParam.
 */
public class PWSFaultData {

	/**
	 * Null until setCauses is called, so readers must handle a missing list.
	 */
	private PListImpl<PWSEnumParam> causes;

	public PWSFaultData() {

	}

	public PListImpl<PWSEnumParam> getCauses() {
		return causes;
	}
	public void setCauses(final PListImpl<PWSEnumParam> pCauses) {
		this.causes = pCauses;
	}
}
