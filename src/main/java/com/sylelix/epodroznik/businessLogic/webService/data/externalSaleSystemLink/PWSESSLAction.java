package com.sylelix.epodroznik.businessLogic.webService.data.externalSaleSystemLink;

/**
 * Where to send the user to buy the ticket in an external sale system.
 */
public class PWSESSLAction {

	private String actionUrl;

	public PWSESSLAction() {

	}

	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(final String pActionUrl) {
		this.actionUrl = pActionUrl;
	}
}
