package com.sylelix.epodroznik.android.datastore;

import com.sylelix.epodroznik.android.datamodel.ReservationSyncError;
import com.sylelix.epodroznik.android.datamodel.TicketSendDataSyncError;
import com.sylelix.epodroznik.android.datamodel.WatermarkSyncError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the three kinds of sync errors under one key each of the given data store and saves the
 * key on every change. Readers get copies, so they may change the store while iterating.
 */
public class SyncErrorDataStore implements ISyncErrorDataStore {

	private static final String RESERVATION_ERRORS_KEY = "RESERVATION_SYNC_ERRORS";
	private static final String SEND_DATA_ERRORS_KEY = "TICKET_SEND_DATA_SYNC_ERRORS";
	private static final String WATERMARK_ERRORS_KEY = "WATERMARK_SYNC_ERRORS";

	private IDataStore store;

	public SyncErrorDataStore(IDataStore store) {
		this.store = store;
	}

	public void load() {
		store.load();
	}

	@SuppressWarnings("unchecked")
	private HashMap<Long, ReservationSyncError> reservationErrors() {
		HashMap<Long, ReservationSyncError> errors = (HashMap<Long, ReservationSyncError>) store
				.getPersistentData(RESERVATION_ERRORS_KEY);
		if (errors == null) {
			errors = new HashMap<Long, ReservationSyncError>();
			store.putPersistentData(RESERVATION_ERRORS_KEY, errors);
		}
		return errors;
	}

	@SuppressWarnings("unchecked")
	private HashMap<Long, TicketSendDataSyncError> sendDataErrors() {
		HashMap<Long, TicketSendDataSyncError> errors = (HashMap<Long, TicketSendDataSyncError>) store
				.getPersistentData(SEND_DATA_ERRORS_KEY);
		if (errors == null) {
			errors = new HashMap<Long, TicketSendDataSyncError>();
			store.putPersistentData(SEND_DATA_ERRORS_KEY, errors);
		}
		return errors;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<WatermarkSyncError> watermarkErrors() {
		ArrayList<WatermarkSyncError> errors = (ArrayList<WatermarkSyncError>) store
				.getPersistentData(WATERMARK_ERRORS_KEY);
		if (errors == null) {
			errors = new ArrayList<WatermarkSyncError>();
			store.putPersistentData(WATERMARK_ERRORS_KEY, errors);
		}
		return errors;
	}

	@Override
	public synchronized boolean hasReservationErrors() {
		return !reservationErrors().isEmpty();
	}

	@Override
	public synchronized Collection<ReservationSyncError> getReservationsErrorsList() {
		return new ArrayList<ReservationSyncError>(reservationErrors().values());
	}

	@Override
	public synchronized ReservationSyncError getReservationError(long reservationId) {
		return reservationErrors().get(reservationId);
	}

	@Override
	public synchronized void addReservationError(ReservationSyncError error) {
		reservationErrors().put(error.getReservationId(), error);
		store.save(RESERVATION_ERRORS_KEY);
	}

	@Override
	public synchronized void removeReservationError(long reservationId) {
		reservationErrors().remove(reservationId);
		store.save(RESERVATION_ERRORS_KEY);
	}

	@Override
	public synchronized Collection<TicketSendDataSyncError> getSendDataErrorsCollection() {
		return new ArrayList<TicketSendDataSyncError>(sendDataErrors().values());
	}

	@Override
	public synchronized TicketSendDataSyncError getTicketSendDataSyncError(long reservationId) {
		return sendDataErrors().get(reservationId);
	}

	@Override
	public synchronized void addTicketSendDataSyncError(TicketSendDataSyncError error) {
		sendDataErrors().put(error.getReservationId(), error);
		store.save(SEND_DATA_ERRORS_KEY);
	}

	@Override
	public synchronized void removeTicketSendDataSyncError(long reservationId) {
		sendDataErrors().remove(reservationId);
		store.save(SEND_DATA_ERRORS_KEY);
	}

	@Override
	public synchronized boolean hasWatermarkSyncErrors() {
		return !watermarkErrors().isEmpty();
	}

	@Override
	public synchronized Collection<WatermarkSyncError> getWatermarkSyncErrorsCollection() {
		return new ArrayList<WatermarkSyncError>(watermarkErrors());
	}

	@Override
	public synchronized WatermarkSyncError getWatermarkSyncError(long reservationId, long ticketId) {
		for (WatermarkSyncError error : watermarkErrors()) {
			if (error.getReservationId() == reservationId && error.getTicketId() == ticketId) {
				return error;
			}
		}
		return null;
	}

	@Override
	public synchronized void addWatermarkSyncError(WatermarkSyncError error) {
		List<WatermarkSyncError> errors = watermarkErrors();
		removeWatermarkErrors(errors, error.getReservationId(), error.getTicketId());
		errors.add(error);
		store.save(WATERMARK_ERRORS_KEY);
	}

	@Override
	public synchronized void removeWatermarkSyncError(long reservationId) {
		removeWatermarkErrors(watermarkErrors(), reservationId, null);
		store.save(WATERMARK_ERRORS_KEY);
	}

	@Override
	public synchronized void removeWatermarkSyncError(long reservationId, long ticketId) {
		removeWatermarkErrors(watermarkErrors(), reservationId, ticketId);
		store.save(WATERMARK_ERRORS_KEY);
	}

	/**
	 * A null ticket id matches every ticket of the reservation.
	 */
	private static void removeWatermarkErrors(List<WatermarkSyncError> errors, long reservationId, Long ticketId) {
		Iterator<WatermarkSyncError> it = errors.iterator();
		while (it.hasNext()) {
			WatermarkSyncError error = it.next();
			if (error.getReservationId() == reservationId
					&& (ticketId == null || error.getTicketId() == ticketId)) {
				it.remove();
			}
		}
	}
}
