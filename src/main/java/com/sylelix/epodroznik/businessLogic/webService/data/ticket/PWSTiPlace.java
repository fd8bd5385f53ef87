package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import java.util.Date;

/**
 * A place (seat) of a ticket.
 */
public class PWSTiPlace {

	private Long id;
	/**
	 * In grosze.
	 */
	private int price;
	/**
	 * When the place was cancelled; null while it is valid.
	 */
	private Date cancelDate;

	public PWSTiPlace() {

	}

	public Long getId() {
		return id;
	}
	public void setId(final Long pId) {
		this.id = pId;
	}

	public int getPrice() {
		return price;
	}
	public void setPrice(final int pPrice) {
		this.price = pPrice;
	}

	public Date getCancelDate() {
		return cancelDate;
	}
	public void setCancelDate(final Date pCancelDate) {
		this.cancelDate = pCancelDate;
	}
}
