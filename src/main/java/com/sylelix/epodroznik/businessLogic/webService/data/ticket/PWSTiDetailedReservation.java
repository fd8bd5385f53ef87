package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import java.util.List;

/**
 * A reservation with its tickets.
 */
public class PWSTiDetailedReservation {

	private PWSTiReservation reservation;
	private List<PWSTiTicket> tickets;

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
}
