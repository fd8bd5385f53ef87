package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

/**
 * Identifies a reservation (an order) in a request.
 */
public class PWSTiReservationId {

	private Long id;

	public PWSTiReservationId() {

	}

	public PWSTiReservationId(final Long pId) {
		this.id = pId;
	}

	public Long getId() {
		return id;
	}
	public void setId(final Long pId) {
		this.id = pId;
	}
}
