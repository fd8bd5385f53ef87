/*
 * Adapts a web-service reservation to IReservationData. The constructor wraps each simple ticket
 * info in a SimpleTicketWrapper up front, and the date getters read straight from the wrapped
 * reservation on each call. A null reservation is accepted and gives an empty ticket list and null
 * dates.
 */
package com.sylelix.epodroznik.android.webservice.wrappers;

import com.sylelix.epodroznik.android.common.ticket.interfaces.IReservationData;
import com.sylelix.epodroznik.android.common.ticket.interfaces.ITicketData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservation;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSimpleTicketInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ReservationWrapper implements IReservationData {

	private final PWSTiReservation wsReservation;
	/**
	 * Filled only in the constructor; the getter returns this same mutable list, so changes a
	 * caller makes are seen by later callers.
	 */
	private Collection<ITicketData> ticketData = new ArrayList<ITicketData>();

	public ReservationWrapper(PWSTiReservation wsReservation) {
		super();
		this.wsReservation = wsReservation;
		// Either a null reservation or a null ticket list leaves the collection empty instead of
		// throwing.
		if (wsReservation != null && wsReservation.getTicketsInfo() != null)
			for (PWSTiSimpleTicketInfo wsTicketInfo : wsReservation.getTicketsInfo())
				this.ticketData.add(new SimpleTicketWrapper(wsTicketInfo));
	}

	@Override
	public Collection<ITicketData> getTicketData() {
		return ticketData;
	}

	@Override
	public Date getPaymentDate() {
		return (wsReservation != null) ? wsReservation.getPaymentDate() : null;
	}

	@Override
	public Date getCommitDate() {
		return (wsReservation != null) ? wsReservation.getCommitDate() : null;
	}

	@Override
	public Date getRollbackDate() {
		return (wsReservation != null) ? wsReservation.getRollbackDate() : null;
	}

}
