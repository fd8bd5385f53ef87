package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.common.ticket.interfaces.IReservationData;
import com.sylelix.epodroznik.android.common.ticket.interfaces.ITicketData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A stored reservation: its header, its tickets and its payer. The ticket list can be changed in
 * place (the tickets screen sorts it). The dates come from the header.
 */
public class TicketDetailedReservation implements IReservationData, Serializable {

	private static final long serialVersionUID = 1L;

	private TicketReservation reservation;
	private List<Ticket> tickets = new ArrayList<Ticket>();
	private Payer payer;

	public TicketReservation getReservation() {
		return reservation;
	}

	public void setReservation(TicketReservation reservation) {
		this.reservation = reservation;
	}

	public List<Ticket> getTickets() {
		return tickets;
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
	}

	public Payer getPayer() {
		return payer;
	}

	public void setPayer(Payer payer) {
		this.payer = payer;
	}

	/**
	 * The tickets, in a new collection.
	 */
	@Override
	public Collection<ITicketData> getTicketData() {
		return tickets != null ? new ArrayList<ITicketData>(tickets) : new ArrayList<ITicketData>();
	}

	@Override
	public Date getPaymentDate() {
		return reservation != null ? reservation.getPaymentDate() : null;
	}

	@Override
	public Date getCommitDate() {
		return reservation != null ? reservation.getCommitDate() : null;
	}

	@Override
	public Date getRollbackDate() {
		return reservation != null ? reservation.getRollbackDate() : null;
	}
}
