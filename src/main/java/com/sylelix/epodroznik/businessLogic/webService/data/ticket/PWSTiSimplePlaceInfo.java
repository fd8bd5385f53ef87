package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import java.util.Date;

/**
 * A place (seat) of a ticket in the reservation list.
 */
public class PWSTiSimplePlaceInfo {

	/**
	 * When the place was cancelled; null while it is valid.
	 */
	private Date cancelTimestamp;

	public PWSTiSimplePlaceInfo() {

	}

	public Date getCancelTimestamp() {
		return cancelTimestamp;
	}
	public void setCancelTimestamp(final Date pCancelTimestamp) {
		this.cancelTimestamp = pCancelTimestamp;
	}
}
