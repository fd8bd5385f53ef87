package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import android.content.Context;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.adapters.TicketDetailsAdapter;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.synchronization.ReservationSyncResult;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.ui.components.PendingGUIHelper;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.FormDecorator;
import com.sylelix.epodroznik.android.ui.components.forms.HolderForm;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.BaseTicketViewFlowController;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.List;

/**
 * The controller of a list of a reservation's tickets: the rows (adapter) and their flow
 * controller, the list's view, the holder of the tickets with its dialog (the holder-change task sends a changed
 * holder to the server), and the reservation, which it can synchronize again.
 */
public abstract class BaseTicketsListController implements ITicketsListController, IWebServiceListener {

	/**
	 * Told when the reservation was synchronized again (on the thread that synchronized it).
	 */
	public interface OnReservationUpdate {
		void onReservationUpdate(TicketDetailedReservation updated);
	}

	private static final int TASK_ID_HOLDER_CHANGE = 1;
	private static final int HOLDER_CONTENT = 0;

	private final Context context;
	private final IWebServiceActivity wsActivity;
	private TicketDetailsAdapter adapter;
	private BaseTicketViewFlowController controller;
	private ITicketsListView view;
	private Holder holder;
	private TicketDetailedReservation reservation;
	private OnReservationUpdate onDataUpdatedListener;

	protected HolderForm holderForm;
	private FormDecorator<Holder> holderView;
	private TwoButtonDialog dialog;
	private OnDialogResultListener dialogListener;
	private Runnable holderChangeTask;

	/**
	 * @param wsActivity the screen, for the web-service tasks (null for the read-only lists)
	 */
	public BaseTicketsListController(Context context, IWebServiceActivity wsActivity) {
		this.context = context;
		this.wsActivity = wsActivity;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public TicketDetailsAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(TicketDetailsAdapter adapter) {
		this.adapter = adapter;
	}

	public BaseTicketViewFlowController getController() {
		return controller;
	}

	public void setController(BaseTicketViewFlowController controller) {
		this.controller = controller;
		controller.setListController(this);
	}

	public ITicketsListView getView() {
		return view;
	}

	public void setView(ITicketsListView view) {
		this.view = view;
		view.setController(this);
		view.setHolderDescription(holder);
	}

	public Holder getHolder() {
		return holder;
	}

	public void setHolder(Holder holder) {
		this.holder = holder;
		if (view != null) {
			view.setHolderDescription(holder);
		}
	}

	public TicketDetailedReservation getReservation() {
		return reservation;
	}

	public void setReservation(TicketDetailedReservation reservation) {
		this.reservation = reservation;
	}

	public void setOnDataUpdatedListener(OnReservationUpdate onDataUpdatedListener) {
		this.onDataUpdatedListener = onDataUpdatedListener;
	}

	public IWebServiceActivity getWsActivity() {
		return wsActivity;
	}

	public PendingGUIHelper getDialogHelper() {
		return wsActivity.getInProgressComponentsManager();
	}

	public WebServiceExecutor getWSTaskManager() {
		return wsActivity.getWSTaskManager();
	}

	/**
	 * The holder form in the shared dialog.
	 */
	@Override
	public void onHolderItemSelected() {
		getDialog().setContent(getHolderView(), HOLDER_CONTENT);
		getDialog().setTitle(R.string.ep_str_dialog_title_holder_data);
		getDialog().show();
	}

	/**
	 * The holder form, filled with the tickets' holder.
	 */
	public FormDecorator<Holder> getHolderView() {
		if (holderView == null) {
			holderForm = new HolderForm(getContext(), null);
			// the rules of the holder validation file, as the holders' selector attaches them
			holderForm.attachValidation(R.xml.validation_form_holder);
			holderView = new FormDecorator<Holder>(getContext(), holderForm);
		}
		if (holder != null) {
			holderForm.fill(holder);
		}
		return holderView;
	}

	public TwoButtonDialog getDialog() {
		if (dialog == null) {
			dialog = DialogUtils.createTwoButtonDialog(getContext(), getContext().getString(R.string.ep_str_button_save),
					getContext().getString(R.string.ep_str_button_cancel));
			dialog.setFullscreen(true);
			dialog.setOnButtonClickListener(getDialogListener());
		}
		return dialog;
	}

	/**
	 * The listener of the shared dialog: saving a valid holder form changes the holder.
	 */
	public OnDialogResultListener getDialogListener() {
		if (dialogListener == null) {
			dialogListener = new OnDialogResultListener() {
				@Override
				public void onDialogResult(DialogBase dialog, int button, int contentId) {
					if (button == 1 && contentId == HOLDER_CONTENT) {
						if (holderForm.isValid()) {
							dialog.hide();
							onHolderChanged(holderForm.getFormData());
						}
					} else {
						dialog.hide();
					}
				}
			};
		}
		return dialogListener;
	}

	/**
	 * The new holder is what the holder-change task sends.
	 */
	public void onHolderChanged(Holder holder) {
		this.holder = holder;
		if (view != null) {
			view.setHolderDescription(holder);
		}
	}

	@Override
	public boolean executeTask(int taskId) {
		if (taskId == TASK_ID_HOLDER_CHANGE) {
			getWSTaskManager().executeGUITask(getHolderChangeTask(), false);
			return true;
		}
		return false;
	}

	private Runnable getHolderChangeTask() {
		if (holderChangeTask == null) {
			holderChangeTask = new Runnable() {
				@Override
				public void run() {
					getDialogHelper().showInProgressDialog(getContext().getString(R.string.ep_str_ticket_holder_change_in_progress));
					try {
						WebServiceHelper.getWebService().changeReservationHolder(
								new PWSTiReservationId(getReservation().getReservation().getId()),
								holder,
								DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo()));
						updateReservationInfo();
					} catch (Exception e) {
						getDialogHelper().handleExceptionInGUIThread(e, TASK_ID_HOLDER_CHANGE, BaseTicketsListController.this);
					} finally {
						getDialogHelper().hideInProgressDialog();
					}
				}
			};
		}
		return holderChangeTask;
	}

	@Override
	public void onWebServiceException(Exception e, int taskId) {
		getDialogHelper().hideInProgressDialog();
		getDialogHelper().handleOnlyCommonExceptions(e, this, taskId);
	}

	/**
	 * Synchronizes the reservation again (blocks: not on the UI thread) and takes the stored one.
	 */
	public ReservationSyncResult updateReservationInfo() {
		long reservationId = getReservation().getReservation().getId();
		ReservationSyncResult result = TicketSyncAdapter.syncReservation(reservationId);
		TicketDetailedReservation updated = EPApplication.getDataStore().getReservation(reservationId);
		if (updated != null) {
			setReservation(updated);
			if (onDataUpdatedListener != null) {
				onDataUpdatedListener.onReservationUpdate(updated);
			}
		}
		return result;
	}

	/**
	 * Shows the first error of a synchronization, with the task to retry.
	 */
	public void showReservationUpdateError(List<Exception> exceptions, IWebServiceListener listener,
			PendingGUIHelper dialogHelper, int taskId) {
		if (exceptions != null && !exceptions.isEmpty()) {
			dialogHelper.handleExceptionInGUIThread(exceptions.get(0), taskId, listener);
		}
	}
}
