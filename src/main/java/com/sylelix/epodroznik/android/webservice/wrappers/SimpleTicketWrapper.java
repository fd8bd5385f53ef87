/*
 * Adapts a simple web-service ticket info to ITicketData. The constructor wraps each of its places
 * in a SimplePlaceWrapper once, so later changes to the source place list are not reflected. The
 * remaining getters read from the wrapped info on each call and return null when that info is
 * null.
 */
package com.sylelix.epodroznik.android.webservice.wrappers;

import com.sylelix.epodroznik.android.common.ticket.interfaces.IPlaceData;
import com.sylelix.epodroznik.android.common.ticket.interfaces.ITicketData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSimplePlaceInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSimpleTicketInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class SimpleTicketWrapper implements ITicketData {

	private final PWSTiSimpleTicketInfo wsTicketInfo;
	/**
	 * Built once in the constructor and handed out as the same mutable instance on every call.
	 */
	private Collection<IPlaceData> placeData = new ArrayList<IPlaceData>();

	public SimpleTicketWrapper(PWSTiSimpleTicketInfo wsTicketInfo) {
		super();
		this.wsTicketInfo = wsTicketInfo;
		// A null ticket info or a null place list leaves the collection empty.
		if (wsTicketInfo != null && wsTicketInfo.getPlaces() != null)
			for (PWSTiSimplePlaceInfo wsPlaceInfo : wsTicketInfo.getPlaces())
				this.placeData.add(new SimplePlaceWrapper(wsPlaceInfo));
	}

	@Override
	public Date getConnectionDate() {
		return wsTicketInfo != null ? wsTicketInfo.getConnectionDate() : null;
	}

	@Override
	public Collection<IPlaceData> getPlaceData() {
		return placeData;
	}

	@Override
	public String getTicketLoginCode() {
		return (wsTicketInfo != null) ? wsTicketInfo.getTicketLoginCode() : null;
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
		return (wsTicketInfo != null) ? wsTicketInfo.getTicketId() : null;
	}

}
