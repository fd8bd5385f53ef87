package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import com.sylelix.epodroznik.android.datamodel.Payer;

import java.util.List;

/**
 * A reservation with its tickets and the payer of its order.
 */
public class PWSTiDetailedReservation {

	private PWSTiReservation reservation;
	private List<PWSTiTicket> tickets;
	private Payer payer;

	public PWSTiDetailedReservation() {

	}

	public PWSTiReservation getReservation() {
		return reservation;
	}
	public void setReservation(final PWSTiReservation pReservation) {
		this.reservation = pReservation;
	}

	public List<PWSTiTicket> getTickets() {
		return tickets;
	}
	public void setTickets(final List<PWSTiTicket> pTickets) {
		this.tickets = pTickets;
	}

	public Payer getPayer() {
		return payer;
	}
	public void setPayer(final Payer pPayer) {
		this.payer = pPayer;
	}
}
