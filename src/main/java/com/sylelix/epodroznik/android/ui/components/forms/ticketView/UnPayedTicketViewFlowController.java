/*
 * Drives the unpaid-ticket view. Tariff, holder and places callbacks do nothing here, so edits
 * made in this view are ignored. executeTask handles only task ids 7 and 8. For each of these it
 * builds a GUI Runnable the first time and hands it to the web service activity's task manager.
 * Any other id returns false so the caller can tell the task was not handled.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView;

import android.content.Context;

import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.IPlace;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Tariff;

import java.util.List;

public class UnPayedTicketViewFlowController extends BaseTicketViewFlowController {

	/* Zadania zapisu danych */
	private static final int TASK_ID_TARIFF = 7;
	/**
	 * executeTask and createUnpayedGUITasks match only these two values.
	 */
	private static final int TASK_ID_PLACES = 8;

	/** Zadania GUI */
	private Runnable tariffGUITask;
	/**
	 * Both start null and are built on the first request for their task id, then reused on later
	 * calls.
	 */
	private Runnable placesGUITask;

	/**
	 * Konstruktor
	 * 
	 * @param wsActivity
	 */
	public UnPayedTicketViewFlowController(IWebServiceActivity wsActivity, Context context) {
		// The third base-constructor argument is passed as null for this controller.
		super(wsActivity, context, null);
	}

	/**
	 * Left empty, so tariff changes do not trigger any task in this view.
	 */
	@Override
	public void onTariffChanged(Tariff tariff) {
	}

	/**
	 * Metoda wywoływana gdy nastąpiła zmiana posiadacza
	 * 
	 */
	@Override
	public void onHolderChanged(Holder holder) {
	}

	protected void onPlacesChanged(List<IPlace> places,
			List<IPlace> addedPlaces, List<IPlace> removedPlaces) {
	}

	@Override
	public void onPlacesListChanged(List<MultipledPlace> places) {
	}

	/**
	 * Metoda wykonywana gdy zostanie zmieniona aktualnie wybrane miejsce
	 * 
	 * @param selectedIndex
	 *            Indeks nowego aktualnie wybranego miejsca
	 */
	@Override
	public void onPlacesItemSelected(int selectedIndex) {
	}

	@Override
	public void onTariffInfoButtonClicked(int position) {
		// Only delegates to the base class, keeping its behaviour unchanged.
		super.onTariffInfoButtonClicked(position);
	}

	/**
	 * Rozpoczyna zadanie o odpowiednim id
	 * 
	 * @param taskId
	 * @return
	 */
	@Override
	public boolean executeTask(int taskId) {
		// Starts true and only the default branch clears it, so exactly the two known ids count as
		// handled.
		boolean haveHandled = true;

		// This must run before the switch; otherwise the first request would pass a null Runnable
		// to the task manager.
		createUnpayedGUITasks(taskId);

		switch (taskId) {
			case TASK_ID_TARIFF:
				wsActivity.getWSTaskManager().executeGUITask(tariffGUITask);
				break;
			case TASK_ID_PLACES:
				wsActivity.getWSTaskManager().executeGUITask(placesGUITask);
				break;
		default:
			haveHandled = false;
			break;
		}
		return haveHandled;
	}

	private void createUnpayedGUITasks(int taskId) {

		// The id check means a tariff request never builds the places task. The null check keeps
		// one instance per controller.
		if (tariffGUITask == null && taskId == TASK_ID_TARIFF) {
			tariffGUITask = new Runnable() {
				@Override
				public void run() {
					// Shows the in-progress dialog with the "ticket data change in progress" text,
					// then hides it within the same run.
					wsActivity
							.getInProgressComponentsManager()
							.showInProgressDialog(
									getContext()
											.getString(
													R.string.ep_str_ticket_data_change_in_progress));
					wsActivity.getInProgressComponentsManager()
							.hideInProgressDialog();
				}
			};
		}

		// Built only for id 8, with the same show-then-hide dialog steps as the tariff task.
		if (placesGUITask == null && taskId == TASK_ID_PLACES) {
			placesGUITask = new Runnable() {
				@Override
				public void run() {
					wsActivity
							.getInProgressComponentsManager()
							.showInProgressDialog(
									getContext()
											.getString(
													R.string.ep_str_ticket_data_change_in_progress));
					wsActivity.getInProgressComponentsManager()
							.hideInProgressDialog();
				}
			};
		}
	}
}
