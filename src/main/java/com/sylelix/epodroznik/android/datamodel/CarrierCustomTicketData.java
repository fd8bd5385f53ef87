package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Ticket data a carrier adds of its own: extra 2D codes, text lines and an HTML part.
 */
public class CarrierCustomTicketData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Ticket2DCode> ticket2DCodes;
	private List<String> textInfosList;
	private String customDataHtml;

	public List<Ticket2DCode> getTicket2DCodes() {
		return ticket2DCodes;
	}

	public void setTicket2DCodes(List<Ticket2DCode> ticket2DCodes) {
		this.ticket2DCodes = ticket2DCodes;
	}

	public List<String> getTextInfosList() {
		return textInfosList;
	}

	public void setTextInfosList(List<String> textInfosList) {
		this.textInfosList = textInfosList;
	}

	public String getCustomDataHtml() {
		return customDataHtml;
	}

	public void setCustomDataHtml(String customDataHtml) {
		this.customDataHtml = customDataHtml;
	}

	/**
	 * Compares all the data.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CarrierCustomTicketData other = (CarrierCustomTicketData) o;
		return Objects.equals(ticket2DCodes, other.ticket2DCodes)
				&& Objects.equals(textInfosList, other.textInfosList)
				&& Objects.equals(customDataHtml, other.customDataHtml);
	}

	@Override
	public int hashCode() {
		return Objects.hash(ticket2DCodes, textInfosList, customDataHtml);
	}
}
