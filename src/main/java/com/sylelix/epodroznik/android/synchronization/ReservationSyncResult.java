package com.sylelix.epodroznik.android.synchronization;

import java.util.List;

/**
 * What a synchronization of reservations did: how many reservations it downloaded, whether it
 * downloaded a watermark, and the exceptions it met (it does not throw them).
 */
public class ReservationSyncResult {

	private int counter;
	private boolean hasWatermarks;
	private List<Exception> exceptions;

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public boolean isHasWatermarks() {
		return hasWatermarks;
	}

	public void setHasWatermarks(boolean hasWatermarks) {
		this.hasWatermarks = hasWatermarks;
	}

	/**
	 * @return null when nothing failed
	 */
	public List<Exception> getExceptions() {
		return exceptions;
	}

	public void setExceptions(List<Exception> exceptions) {
		this.exceptions = exceptions;
	}

	/**
	 * The reservation is as the server has it when no step of the synchronization failed.
	 */
	public boolean isReservationUpdated() {
		return exceptions == null || exceptions.isEmpty();
	}
}
