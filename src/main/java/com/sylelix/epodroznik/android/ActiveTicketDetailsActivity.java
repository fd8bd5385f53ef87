/*
 * Shows the details of an active ticket reservation and swaps between two layouts through
 * switchView: the cancelled type gets an archival list driven by a new
 * CancelledTicketListController, and any other type gets the active list driven by a lazily
 * created ActiveTicketsListController. The activity registers itself as that controller's update
 * listener. onReservationUpdate copies the fresh reservation and its tickets into the adapter's
 * row models, then refreshes the list and main button on the UI thread. The
 * INTENT_OPEN_PASS_WINDOW_EXTRA flag opens the watermark code dialog, whether it arrives in the
 * launching intent or in a later one.
 */
package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;

import com.sylelix.epodroznik.android.adapters.TicketDetailsAdapter;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.ui.activityBases.TicketDetailsActivityBase;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ActiveTicketViewFlowController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.ActiveTicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.ActiveTicketListView;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.ActiveTicketsListController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.BaseTicketsListController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.CancelledTicketListController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.TicketViewSwitcher;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.TicketsListView;

import java.util.List;

public class ActiveTicketDetailsActivity extends TicketDetailsActivityBase implements TicketViewSwitcher,
		BaseTicketsListController.OnReservationUpdate {

	/**
	 * Boolean intent extra key; when true, switching to the active view or receiving a new intent
	 * opens the watermark code dialog.
	 */
	public final static String INTENT_OPEN_PASS_WINDOW_EXTRA = "INTENT_OPEN_PASS_WINDOW_EXTRA";
	private ActiveTicketListView ticketView;
	private ActiveTicketsListController activeController;

	public ActiveTicketDetailsActivity() {
		super(false, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_ticket_details);
		// No views or controllers are bound here; that happens in switchView, which
		// onReservationAvaible triggers.
		getTicketFromIntent(getIntent());

	}

	@Override
	protected void onReservationAvaible(TicketDetailedReservation reservation) {
		// Always asks for ACTIVE, so the archival branch of switchView is reached only through
		// direct switchView calls with CANCELLED.
		switchView(ETicketType.ACTIVE);
	}

	/**
	 * Matches adapter rows to the updated tickets by ticket ID. Every row gets the new reservation
	 * object, and a row's ticket is replaced by the first updated ticket with an equal ID. For
	 * example, rows with IDs 5 and 7 and an update holding 7 and 9 give row 7 a new ticket, leave
	 * row 5 with its old one and ignore 9. Every adapter item must be an ActiveTicketDataModel or
	 * the cast fails.
	 */
	private void syncAdapterWithReserwation(TicketDetailsAdapter adapter, TicketDetailedReservation reservation) {
		List<Ticket> ticketsList = reservation.getTickets();
		for (int i = 0; i < adapter.getCount(); i++) {
			ActiveTicketDataModel dm = (ActiveTicketDataModel) adapter.getItem(i);
			dm.setReservation(reservation.getReservation());
			long ticketId = dm.getTicket().getTicketId();
			for (Ticket t : ticketsList) {
				// The primitive ticketId is boxed to Long for equals, which compares values, not
				// references.
				if (t.getTicketId().equals(ticketId)) {
					dm.setTicket(t);
					break;
				}
			}
		}
	}

	@Override
	public void onReservationUpdate(TicketDetailedReservation updated) {
		// The model sync runs on the calling thread; only the adapter notification and button
		// refresh, which touch views, are posted to the UI thread.
		syncAdapterWithReserwation(activeController.getAdapter(), updated);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activeController.getAdapter().notifyDataSetChanged();
				ticketView.prepareMainButton();

			}
		});
	}

	/**
	 * Re-inflates the layout, so view references must be looked up again. getController reuses any
	 * existing controller, which is simply rebound to the new view and listener. getIntent() still
	 * returns the launching intent because onNewIntent never calls setIntent, so each switch to
	 * active reopens the dialog if that intent carried the flag.
	 */
	private void switchViewToActive() {
		setContentView(R.layout.activity_active_ticket_details);
		ticketView = (ActiveTicketListView) findViewById(R.id.activity_active_ticket_ticket_details_view);
		activeController = getController();
		activeController.setView(ticketView);
		activeController.setOnDataUpdatedListener(this);
		fill(ticketView, activeController);

		if (getIntent().getBooleanExtra(INTENT_OPEN_PASS_WINDOW_EXTRA, false))
			showWatermarkCodeDialog();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A later intent only opens the dialog and does not rebuild the view.
		if (intent.getBooleanExtra(INTENT_OPEN_PASS_WINDOW_EXTRA, false))
			showWatermarkCodeDialog();
	}

	/**
	 * Creates the list controller on first use and returns the same instance afterwards.
	 */
	private ActiveTicketsListController getController() {
		if (activeController == null)
			activeController = new ActiveTicketsListController(this, this, this);
		return activeController;
	}

	/**
	 * The controller fill and the button preparation are posted together, so the view is tied to
	 * this activity before its main button is prepared.
	 */
	private void fill(final ActiveTicketListView ticketView, final ActiveTicketsListController activeController) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				activeController.fill(getReservation(), getTicketsList());
				ticketView.setActivity(ActiveTicketDetailsActivity.this);
				ticketView.prepareMainButton();
			}
		});
	}

	/**
	 * Builds a fresh cancelled-ticket controller on each call without storing it; activeController
	 * keeps its previous value.
	 */
	private void switchViewToArchival() {
		setContentView(R.layout.cancelled_archive_ticket);
		TicketsListView ticketView = (TicketsListView) findViewById(R.id.activity_archive_ticket_details_ticket_details_view);
		CancelledTicketListController controller = new CancelledTicketListController(this);
		controller.setView(ticketView);
		controller.fill(getReservation().getReservation(), getTicketsList());
	}

	@Override
	public void switchView(ETicketType t) {
		if (t == ETicketType.CANCELLED)
			switchViewToArchival();
		else
			switchViewToActive();
	}

	/**
	 * The cast assumes the list controller's inner controller is an
	 * ActiveTicketViewFlowController.
	 */
	private void showWatermarkCodeDialog() {
		((ActiveTicketViewFlowController) getController().getController()).showWatermarkCodeDialog(0);
	}
}
