package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import java.util.Date;
import java.util.List;

/**
 * A ticket of a reservation in the reservation list.
 */
public class PWSTiSimpleTicketInfo {

	private Long ticketId;
	private String ticketLoginCode;
	private Date connectionDate;
	private List<PWSTiSimplePlaceInfo> places;

	public PWSTiSimpleTicketInfo() {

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

	public List<PWSTiSimplePlaceInfo> getPlaces() {
		return places;
	}
	public void setPlaces(final List<PWSTiSimplePlaceInfo> pPlaces) {
		this.places = pPlaces;
	}
}
