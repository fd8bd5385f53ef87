package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A reservation whose ticket data (the data shown to the conductor) must be fetched again, with
 * the number of attempts made so far.
 */
public class TicketSendDataSyncError implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long reservationId;
	private final int attemptCounter;

	public TicketSendDataSyncError(long reservationId, int attemptCounter) {
		this.reservationId = reservationId;
		this.attemptCounter = attemptCounter;
	}

	public long getReservationId() {
		return reservationId;
	}

	public int getAttemptCounter() {
		return attemptCounter;
	}
}
