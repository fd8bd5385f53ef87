package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A ticket whose watermark must be fetched again, with the number of attempts made so far.
 */
public class WatermarkSyncError implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Why the watermark is fetched again: the last fetch failed, or the server asked for a
	 * refresh.
	 */
	public enum EMarkerType {
		EXCEPTION, RESERVATION_SYNC
	}

	private final long reservationId;
	private final long ticketId;
	private final int attemptCounter;
	private EMarkerType type;

	public WatermarkSyncError(long reservationId, long ticketId, int attemptCounter) {
		this.reservationId = reservationId;
		this.ticketId = ticketId;
		this.attemptCounter = attemptCounter;
	}

	public long getReservationId() {
		return reservationId;
	}

	public long getTicketId() {
		return ticketId;
	}

	public int getAttemptCounter() {
		return attemptCounter;
	}

	public EMarkerType getType() {
		return type;
	}

	public void setType(EMarkerType type) {
		this.type = type;
	}
}
