package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A reservation that must be fetched again, with the number of attempts made so far. When the
 * ticket data for the conductor is needed too, it is fetched after the reservation.
 */
public class ReservationSyncError implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long reservationId;
	private final boolean needDriverData;
	private final int attemptCounter;

	public ReservationSyncError(long reservationId, boolean needDriverData, int attemptCounter) {
		this.reservationId = reservationId;
		this.needDriverData = needDriverData;
		this.attemptCounter = attemptCounter;
	}

	public long getReservationId() {
		return reservationId;
	}

	public boolean isNeedDriverData() {
		return needDriverData;
	}

	public int getAttemptCounter() {
		return attemptCounter;
	}
}
