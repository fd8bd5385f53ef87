/*
 * Read-only view of one ticket: its id, login code, connection and activity-end dates, and its
 * places.
 */
package com.sylelix.epodroznik.android.common.ticket.interfaces;

import java.util.Collection;
import java.util.Date;

public interface ITicketData {
	public Long getTicketId();
	public String getTicketLoginCode();
	public Date getConnectionDate();
	public Date getEndOfTicketActivityDate();
	public Collection<IPlaceData> getPlaceData();
}
