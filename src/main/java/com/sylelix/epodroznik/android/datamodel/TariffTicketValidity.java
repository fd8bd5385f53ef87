package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Date;

/**
 * How long a tariff's ticket is valid: a reusable ticket is valid for the given duration, up to
 * the end date.
 */
public class TariffTicketValidity implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isTicketReusable;
	private Duration validity;
	private Date endOfValidity;

	public boolean getIsTicketReusable() {
		return isTicketReusable;
	}

	public void setIsTicketReusable(boolean isTicketReusable) {
		this.isTicketReusable = isTicketReusable;
	}

	public Duration getValidity() {
		return validity;
	}

	public void setValidity(Duration validity) {
		this.validity = validity;
	}

	public Date getEndOfValidity() {
		return endOfValidity;
	}

	public void setEndOfValidity(Date endOfValidity) {
		this.endOfValidity = endOfValidity;
	}
}
