package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Date;

/**
 * The local record of a ticket's watermark (the moving image shown to the conductor): when its
 * key (pass) may be revealed, the critical-SMS settings, refresh, delete and cancel times, the
 * key once known, and the ticket data the watermark notifications show. The watermark store keeps
 * one per ticket id in a persisted list.
 */
public class Watermark implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long watermarkId;
	private long ticketId;
	private long reservationId;
	private Date revealDate;
	private boolean criticalSmsEnabled;
	private Date criticalDate;
	private boolean requiresRefresh;
	private Date recreationDate;
	/** The key that opens the watermark file; null until it is known. */
	private String pass;
	private Date deleteTime;
	private Date cancelDate;
	private String ticketLoginCode;
	private Date ticketConnectionDate;
	private String sourceStopName;
	private String targetStopName;

	public Long getWatermarkId() {
		return watermarkId;
	}

	public void setWatermarkId(Long watermarkId) {
		this.watermarkId = watermarkId;
	}

	public long getTicketId() {
		return ticketId;
	}

	public void setTicketId(long ticketId) {
		this.ticketId = ticketId;
	}

	public long getReservationId() {
		return reservationId;
	}

	public void setReservationId(long reservationId) {
		this.reservationId = reservationId;
	}

	public Date getRevealDate() {
		return revealDate;
	}

	public void setRevealDate(Date revealDate) {
		this.revealDate = revealDate;
	}

	public boolean isCriticalSmsEnabled() {
		return criticalSmsEnabled;
	}

	public void setCriticalSmsEnabled(boolean criticalSmsEnabled) {
		this.criticalSmsEnabled = criticalSmsEnabled;
	}

	public Date getCriticalDate() {
		return criticalDate;
	}

	public void setCriticalDate(Date criticalDate) {
		this.criticalDate = criticalDate;
	}

	public boolean getRequiresRefresh() {
		return requiresRefresh;
	}

	public void setRequiresRefresh(boolean requiresRefresh) {
		this.requiresRefresh = requiresRefresh;
	}

	public Date getRecreationDate() {
		return recreationDate;
	}

	public void setRecreationDate(Date recreationDate) {
		this.recreationDate = recreationDate;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public Date getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(Date deleteTime) {
		this.deleteTime = deleteTime;
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}

	public String getTicketLoginCode() {
		return ticketLoginCode;
	}

	public void setTicketLoginCode(String ticketLoginCode) {
		this.ticketLoginCode = ticketLoginCode;
	}

	public Date getTicketConnectionDate() {
		return ticketConnectionDate;
	}

	public void setTicketConnectionDate(Date ticketConnectionDate) {
		this.ticketConnectionDate = ticketConnectionDate;
	}

	public String getSourceStopName() {
		return sourceStopName;
	}

	public void setSourceStopName(String sourceStopName) {
		this.sourceStopName = sourceStopName;
	}

	public String getTargetStopName() {
		return targetStopName;
	}

	public void setTargetStopName(String targetStopName) {
		this.targetStopName = targetStopName;
	}
}
