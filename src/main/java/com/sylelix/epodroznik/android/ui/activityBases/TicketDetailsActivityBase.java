package com.sylelix.epodroznik.android.ui.activityBases;

import android.content.Intent;
import android.os.Bundle;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.synchronization.ReservationSyncResult;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the screens of a reservation's details. The intent names the reservation
 * ("RESERVATION_STRING", a long) and may name the ticket opened ("TICKET_ID_STRING", a Long, and
 * its login code, "TICKET_STRING"). The reservation is read from the store in onCreate;
 * getTicketFromIntent also synchronizes it first when it is not stored yet (right after a
 * payment), and then hands it to onReservationAvaible.
 */
public abstract class TicketDetailsActivityBase extends MainStateActivity implements IWebServiceActivity {

	private static final int TASK_SYNC_RESERVATION = 100;

	private long reservationId;
	private Long ticketId;
	private TicketDetailedReservation reservation;

	public TicketDetailsActivityBase(boolean headerActivity, boolean webServiceActivity) {
		super(headerActivity, webServiceActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntent(getIntent());
	}

	private void readIntent(Intent intent) {
		reservationId = intent.getLongExtra("RESERVATION_STRING", 0);
		ticketId = intent.hasExtra("TICKET_ID_STRING") ? (Long) intent.getSerializableExtra("TICKET_ID_STRING")
				: null;
		reservation = EPApplication.getDataStore().getReservation(reservationId);
	}

	protected abstract void onReservationAvaible(TicketDetailedReservation reservation);

	/**
	 * Reads the intent and hands the reservation to onReservationAvaible, synchronizing it first
	 * when it is not stored.
	 */
	protected void getTicketFromIntent(Intent intent) {
		readIntent(intent);
		if (reservation != null) {
			onReservationAvaible(reservation);
		} else {
			executeTask(TASK_SYNC_RESERVATION);
		}
	}

	/**
	 * As stored now (a synchronization replaces it); null while the reservation is not stored.
	 */
	public TicketDetailedReservation getReservation() {
		TicketDetailedReservation stored = EPApplication.getDataStore().getReservation(reservationId);
		if (stored != null) {
			reservation = stored;
		}
		return reservation;
	}

	/**
	 * The tickets of the reservation, the opened one first.
	 */
	public List<Ticket> getTicketsList() {
		List<Ticket> tickets = new ArrayList<Ticket>(getReservation().getTickets());
		for (int i = 0; i < tickets.size(); i++) {
			if (tickets.get(i).getTicketId().equals(ticketId)) {
				tickets.add(0, tickets.remove(i));
				break;
			}
		}
		return tickets;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public boolean executeTask(int taskId) {
		if (taskId == TASK_SYNC_RESERVATION) {
			getWSTaskManager().executeGUITask(new Runnable() {
				@Override
				public void run() {
					syncReservation();
				}
			});
			return true;
		}
		return false;
	}

	private void syncReservation() {
		getInProgressComponentsManager().showInProgressDialog(getString(R.string.ep_str_ticket_getting_data_inprogress));
		try {
			ReservationSyncResult result = TicketSyncAdapter.syncReservation(reservationId, ticketId);
			final TicketDetailedReservation synced = EPApplication.getDataStore().getReservation(reservationId);
			if (synced != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						reservation = synced;
						onReservationAvaible(synced);
					}
				});
			} else if (!result.isReservationUpdated()) {
				getInProgressComponentsManager().handleExceptionInGUIThread(result.getExceptions().get(0),
						TASK_SYNC_RESERVATION, this);
			}
		} finally {
			getInProgressComponentsManager().hideInProgressDialog();
		}
	}

	@Override
	public void onWebServiceException(Exception e, int taskId) {
		getInProgressComponentsManager().handleOnlyCommonExceptions(e, this, taskId);
	}
}
