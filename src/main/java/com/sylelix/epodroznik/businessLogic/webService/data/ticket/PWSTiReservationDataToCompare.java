package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import java.util.List;

/**
 * Server checksums of a reservation, of its tickets and of their watermarks. The lists are changed
 * in place by the sync.
 */
public class PWSTiReservationDataToCompare {

	private long reservationId;
	private long checksum;
	private List<PWSTiTicketDataToCompare> ticketsDataToCompare;
	private List<PWSTiWatermarkDataToCompare> watermarksDataToCompare;

	public PWSTiReservationDataToCompare() {

	}

	public long getReservationId() {
		return reservationId;
	}
	public void setReservationId(final long pReservationId) {
		this.reservationId = pReservationId;
	}

	public long getChecksum() {
		return checksum;
	}
	public void setChecksum(final long pChecksum) {
		this.checksum = pChecksum;
	}

	public List<PWSTiTicketDataToCompare> getTicketsDataToCompare() {
		return ticketsDataToCompare;
	}
	public void setTicketsDataToCompare(final List<PWSTiTicketDataToCompare> pTicketsDataToCompare) {
		this.ticketsDataToCompare = pTicketsDataToCompare;
	}

	public List<PWSTiWatermarkDataToCompare> getWatermarksDataToCompare() {
		return watermarksDataToCompare;
	}
	public void setWatermarksDataToCompare(final List<PWSTiWatermarkDataToCompare> pWatermarksDataToCompare) {
		this.watermarksDataToCompare = pWatermarksDataToCompare;
	}
}
