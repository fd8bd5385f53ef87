package com.sylelix.epodroznik.android.datastore;

import com.sylelix.epodroznik.android.datamodel.ReservationSyncError;
import com.sylelix.epodroznik.android.datamodel.TicketSendDataSyncError;
import com.sylelix.epodroznik.android.datamodel.WatermarkSyncError;

import java.util.Collection;

/**
 * Failed synchronization attempts still to be repeated. They survive application restarts.
 * Adding an error replaces the stored one with the same key.
 */
public interface ISyncErrorDataStore {

	boolean hasReservationErrors();

	Collection<ReservationSyncError> getReservationsErrorsList();

	ReservationSyncError getReservationError(long reservationId);

	void addReservationError(ReservationSyncError error);

	void removeReservationError(long reservationId);

	Collection<TicketSendDataSyncError> getSendDataErrorsCollection();

	TicketSendDataSyncError getTicketSendDataSyncError(long reservationId);

	void addTicketSendDataSyncError(TicketSendDataSyncError error);

	void removeTicketSendDataSyncError(long reservationId);

	boolean hasWatermarkSyncErrors();

	/**
	 * @return a copy of the watermark errors
	 */
	Collection<WatermarkSyncError> getWatermarkSyncErrorsCollection();

	WatermarkSyncError getWatermarkSyncError(long reservationId, long ticketId);

	void addWatermarkSyncError(WatermarkSyncError error);

	/**
	 * Removes the errors of every ticket of the reservation.
	 */
	void removeWatermarkSyncError(long reservationId);

	void removeWatermarkSyncError(long reservationId, long ticketId);
}
