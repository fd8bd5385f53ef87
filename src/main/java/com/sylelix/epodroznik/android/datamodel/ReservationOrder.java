package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The order made on the ticket-define screen: the tickets of each stick and the promo code. It
 * goes to the payment screen as a Serializable extra and is sent to the server to make the
 * reservation.
 */
public class ReservationOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TicketOrder> ticketOrderList = new ArrayList<TicketOrder>();
	private String promoCode;

	public List<TicketOrder> getTicketOrderList() {
		return ticketOrderList;
	}

	public void setTicketOrderList(List<TicketOrder> ticketOrderList) {
		this.ticketOrderList = ticketOrderList;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
}
