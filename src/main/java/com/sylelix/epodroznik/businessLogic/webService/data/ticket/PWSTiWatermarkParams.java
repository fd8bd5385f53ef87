package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

/**
 * Request for a ticket's watermark.
 */
public class PWSTiWatermarkParams {

	private long ticketId;
	/**
	 * Width of the image in pixels; null lets the server choose.
	 */
	private Integer preferredWidth;

	public PWSTiWatermarkParams() {

	}

	public long getTicketId() {
		return ticketId;
	}
	public void setTicketId(final long pTicketId) {
		this.ticketId = pTicketId;
	}

	public Integer getPreferredWidth() {
		return preferredWidth;
	}
	public void setPreferredWidth(final Integer pPreferredWidth) {
		this.preferredWidth = pPreferredWidth;
	}
}
