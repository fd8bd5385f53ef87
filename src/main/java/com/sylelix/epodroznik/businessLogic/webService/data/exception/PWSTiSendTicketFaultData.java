package com.sylelix.epodroznik.businessLogic.webService.data.exception;

/**
 * Causes of the failure to send one ticket's data.
 */
public class PWSTiSendTicketFaultData extends PWSFaultData {

	public PWSTiSendTicketFaultData() {

	}
}
