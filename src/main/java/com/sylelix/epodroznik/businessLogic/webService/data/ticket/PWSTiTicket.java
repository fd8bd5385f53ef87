package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import java.util.Date;
import java.util.List;

/**
 * A ticket of a detailed reservation.
 */
public class PWSTiTicket {

	private Long ticketId;
	private String ticketLoginCode;
	private Date connectionDate;
	private Date goDate;
	private Boolean shouldHaveWatermark;
	private List<PWSTiPlace> places;

	public PWSTiTicket() {

	}

	public Long getTicketId() {
		return ticketId;
	}
	public void setTicketId(final Long pTicketId) {
		this.ticketId = pTicketId;
	}

	public String getTicketLoginCode() {
		return ticketLoginCode;
	}
	public void setTicketLoginCode(final String pTicketLoginCode) {
		this.ticketLoginCode = pTicketLoginCode;
	}

	public Date getConnectionDate() {
		return connectionDate;
	}
	public void setConnectionDate(final Date pConnectionDate) {
		this.connectionDate = pConnectionDate;
	}

	public Date getGoDate() {
		return goDate;
	}
	public void setGoDate(final Date pGoDate) {
		this.goDate = pGoDate;
	}

	public Boolean getShouldHaveWatermark() {
		return shouldHaveWatermark;
	}
	public void setShouldHaveWatermark(final Boolean pShouldHaveWatermark) {
		this.shouldHaveWatermark = pShouldHaveWatermark;
	}

	public List<PWSTiPlace> getPlaces() {
		return places;
	}
	public void setPlaces(final List<PWSTiPlace> pPlaces) {
		this.places = pPlaces;
	}
}
