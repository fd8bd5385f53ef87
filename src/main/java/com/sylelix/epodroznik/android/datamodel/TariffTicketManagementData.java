package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * The return conditions of a tariff's tickets, as HTML texts.
 */
public class TariffTicketManagementData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String returnConditionsTitle;
	private String returnConditionsDescription;

	public String getReturnConditionsTitle() {
		return returnConditionsTitle;
	}

	public void setReturnConditionsTitle(String returnConditionsTitle) {
		this.returnConditionsTitle = returnConditionsTitle;
	}

	public String getReturnConditionsDescription() {
		return returnConditionsDescription;
	}

	public void setReturnConditionsDescription(String returnConditionsDescription) {
		this.returnConditionsDescription = returnConditionsDescription;
	}
}
