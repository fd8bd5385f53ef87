/*
 * Mirrors SimpleTicketWrapper for the full ticket record: each place is wrapped in a PlaceWrapper,
 * which reads the place's cancel date rather than a cancel timestamp. With a null ticket every
 * getter returns null and the place list stays empty.
 */
package com.sylelix.epodroznik.android.webservice.wrappers;

import com.sylelix.epodroznik.android.common.ticket.interfaces.IPlaceData;
import com.sylelix.epodroznik.android.common.ticket.interfaces.ITicketData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiPlace;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class TicketWrapper implements ITicketData {

	private final PWSTiTicket ticket;
	/**
	 * Populated only by the constructor; callers receive this same mutable list.
	 */
	private Collection<IPlaceData> placeData = new ArrayList<IPlaceData>();

	public TicketWrapper(PWSTiTicket ticket) {
		super();
		this.ticket = ticket;
		// Wrapping is skipped when either the ticket or its place list is null.
		if (ticket != null && ticket.getPlaces() != null)
			for (PWSTiPlace wsPlaceInfo : ticket.getPlaces())
				this.placeData.add(new PlaceWrapper(wsPlaceInfo));
	}

	@Override
	public Date getConnectionDate() {
		return ticket != null ? ticket.getConnectionDate() : null;
	}

	@Override
	public Collection<IPlaceData> getPlaceData() {
		return placeData;
	}

	@Override
	public String getTicketLoginCode() {
		return (ticket != null) ? ticket.getTicketLoginCode() : null;
	}

	/**
	 * The service's ticket data carries no end of the ticket's activity.
	 */
	@Override
	public Date getEndOfTicketActivityDate() {
		return null;
	}

	@Override
	public Long getTicketId() {
		return (ticket != null) ? ticket.getTicketId() : null;
	}

}
