/*
 * Runs the list of active (paid) tickets of one reservation and the dialogs that act on them:
 * editing holder data, sending a ticket by SMS or e-mail, sending or re-sending an invoice, and
 * returning places. One lazily built two-button dialog shows different content, and its result id
 * picks the action. Confirming runs executeTask, which queues a Runnable on the web-service task
 * manager. That Runnable blocks on a Future from executeCallable and reports success or failure
 * through the dialog helper. The address selector, the invoice form and the send task are created
 * once and reused, so they carry state from one dialog opening to the next.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.adapters.TicketDetailsAdapter;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.EPTiSendingType;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.IPlacesGroup;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.PlacesGroup;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.ui.components.DialogInfoQuestion;
import com.sylelix.epodroznik.android.ui.components.TicketSendingAddressSelector;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.FormDecorator;
import com.sylelix.epodroznik.android.ui.components.forms.InvoiceForm;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ActiveTicketViewFlowController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.IActiveTicketDetailsController;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketDetailsListener;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.commands.ReturnPlacesCommand;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.ActiveTicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.TicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketdetails.ActiveTicketDetailsView;
import com.sylelix.epodroznik.android.ui.components.suggestionTip.InvoiceSuggestionTip;
import com.sylelix.epodroznik.android.webservice.ExceptionCauseFormatter;
import com.sylelix.epodroznik.android.webservice.task.InvoiceTask;
import com.sylelix.epodroznik.android.webservice.task.SetInvoiceTask;
import com.sylelix.epodroznik.android.webservice.task.TicketCancelTicket;
import com.sylelix.epodroznik.android.webservice.task.TicketSend;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketsException;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;

public class ActiveTicketsListController extends BaseTicketsListController {
	/**
	 * Content ids are passed to setContent and come back as the id in onDialogResult. They are a
	 * separate numbering from the task ids below, even where the values match.
	 */
	private static final int INVOICE = 2;
	private static final int SEND_ADDRESS_SELECTOR_TICKET = 3;
	private static final int SEND_ADDRESS_SELECTOR_INVOICE = 4;
	private static final int SEND_ERROR = 5;

	/**
	 * Task ids for executeTask. Ids the base class does not handle are matched against these two.
	 */
	private static final int TASK_ID_TICKET_SEND = 3;
	private static final int TASK_ID_INVOICE_SEND = 4;
	private DialogInfoQuestion confrimationTextView;

	private FormDecorator<Invoice> invoiceView;
	/**
	 * Created once and reused. sendTicket stores the target ticket id in it before the dialog
	 * opens.
	 */
	private SendTicketTask sendTicketGUITask;

	private Runnable sendInvoiceDataGUITask;
	private InvoiceSuggestionTip invoiceSuggestion;

	private TwoButtonDialog dialog;
	private TicketViewSwitcher viewSwitcher;

	/**
	 * True when the holder's document type is EPTiDocType.NAME. The holder form then hides the
	 * document type and skips its validation.
	 */
	private boolean sellWithoutDocType;

	private ReturnPlacesCommand returnPlacesCommand;

	private ReturnPlacesCommand.PlacesReturnCommandFinishCallback callback;

	/**
	 * The same returnPlacesCommand is shared with the flow controller and rollBackReservation. The
	 * command is given the active-ticket dialog, so the callback puts the getDialogListener()
	 * listener back on that dialog whether the command finishes or is terminated.
	 */
	public ActiveTicketsListController(IWebServiceActivity wsActivity, TicketViewSwitcher viewSwitcher, Context context) {
		super(context, wsActivity);
		this.viewSwitcher = viewSwitcher;
		returnPlacesCommand = new ReturnPlacesCommand(context);
		ActiveTicketViewFlowController controller = new ActiveTicketViewFlowController(wsActivity, context, returnPlacesCommand, this);

		setAdapter(new ActiveTicketDetailsAdapter(getContext(), controller));
		setController(controller);

		callback = new ReturnPlacesCommand.PlacesReturnCommandFinishCallback() {

			@Override
			public void onPlacesCommandFinsh(List<IPlacesGroup<Ticket>> ticketsPlaces, String accountNumber) {
				getActiveTicketDialog().setOnButtonClickListener(getDialogListener());
				returnPlaces(ticketsPlaces, accountNumber);
			}

			@Override
			public void onPlacesCommandTerminated() {
				getActiveTicketDialog().setOnButtonClickListener(getDialogListener());
			}
		};
	}

	public void addTicket(TicketReservation reservation, Ticket ticket) {
		ActiveTicketDataModel model = new ActiveTicketDataModel();
		model.setTicket(ticket);
		model.setReservation(reservation);
		getAdapter().add(model);
	}

	/**
	 * Rebuilds the adapter from scratch and takes the holder from the first ticket. An empty
	 * tickets list therefore fails at getItem(0).
	 */
	public void fill(TicketDetailedReservation reservation, List<Ticket> tickets) {
		getAdapter().clear();
		TicketReservation reservationData = reservation.getReservation();

		for (Ticket ticket : tickets) {
			this.addTicket(reservationData, ticket);
		}

		Holder holder = getAdapter().getItem(0).getTicket().getHolder();
		this.setHolder(holder);

		this.setReservation(reservation);
	}

	public void setHolder(Holder holder) {
		super.setHolder(holder);
		if (holder != null) {
			sellWithoutDocType = EPTiDocType.NAME.equals(holder.getDocType());
		}
	}

	/**
	 * holderForm is the base class's form behind the holder view. Email is hidden and not
	 * validated here, and the document type follows sellWithoutDocType.
	 */
	public void onHolderItemSelected() {
		FormDecorator<Holder> holderView = getHolderView();
		if (sellWithoutDocType) {
			holderForm.hideDocType().disableDocTypeValidation();
		} else {
			holderForm.showDocType().enableDocTypeValidation();
		}

		holderForm.disableEmailValidation();
		holderForm.hideEmail();
		getDialog().setContent(holderView, 0);

		getDialog().setTitle(R.string.ep_str_dialog_title_holder_data);
		getDialog().show();
	}

	/**
	 * Collects every stuck item whose places are not all cancelled, each with all of its ticket's
	 * places. Nothing is executed when no such item exists.
	 */
	public void rollBackReservation() {
		List<IPlacesGroup<Ticket>> tickets = new LinkedList<IPlacesGroup<Ticket>>();
		int tiketsCounter = getAdapter().getCount();
		for (int i = 0; i < tiketsCounter; ++i) {
			if (getAdapter().isItemStick(i)) {
				ActiveTicketDataModel dataModel = (ActiveTicketDataModel) getAdapter().getItem(i);
				if (!dataModel.isAllPlacesCancelled()) {
					tickets.add(new PlacesGroup(dataModel.getTicket(), dataModel.getTicket().getPlaces(), dataModel.getConnection()));
				}
			}
		}

		if (tickets.size() > 0) {
			returnPlacesCommand.execute(tickets, true, true, callback, getActiveTicketDialog());
		}
	}

	// The rollback of the reservation returns the chosen places at the server.
	private void returnPlaces(final List<IPlacesGroup<Ticket>> groups, final String bankAccount) {
		// Runs as a GUI task and blocks on the cancel call's Future. A ticket id is sent only when
		// the group covers all of that ticket's places. For example, a 3-place ticket with all 3
		// places returned adds its ticket id and 3 place ids, while returning 2 of them adds only
		// the 2 place ids. Reservation info is refreshed only after success.
		getWSTaskManager().executeGUITask(new Runnable() {
			@Override
			public void run() {
				getDialogHelper().showInProgressDialog(getContext().getString(R.string.ep_str_ticket_data_change_in_progress));
				List<Long> ticketIds = new LinkedList<Long>();
				List<Long> placeIds = new LinkedList<Long>();
				for (IPlacesGroup<Ticket> group : groups) {
					if (group.getPlaces().size() == group.getParent().getPlaces().size())
						ticketIds.add(group.getParent().getTicketId());
					for (Place place : group.getPlaces())
						placeIds.add(place.getId());
				}
				try {
					getWSTaskManager().executeCallable(new TicketCancelTicket(getReservation().getReservation().getId(),
							ticketIds, placeIds, bankAccount, EPApplication.getDataStore().getUser())).get();
					updateReservationInfo();
					getDialogHelper().showSuccessDialog(getContext().getString(R.string.ep_str_places_cances_succes_many_places));
				} catch (Exception e) {
					getDialogHelper().handleExceptionInGUIThread(e, 0, ActiveTicketsListController.this);
				} finally {
					getDialogHelper().hideInProgressDialog();
				}
			}
		}, false);
	}

	public void onHolderChanged(Holder holder) {
		super.onHolderChanged(holder);
		setHolder(holder);
		// Task id 1 is not one of this class's ids, so it only runs if super.executeTask handles
		// it.
		this.executeTask(1);

		// Writes the new holder into each listed ticket so the rows match the edited data.
		int listCounter = getAdapter().getCount();
		for (int i = 0; i < listCounter; ++i) {
			this.getAdapter().getItem(i).getTicket().setHolder(holder);
		}
	}

	/**
	 * Builds only the task matching the given id, and only once. Any other id leaves both fields
	 * unchanged.
	 */
	private void createGUITasks(int taksId) {
		if (sendTicketGUITask == null && taksId == TASK_ID_TICKET_SEND) {
			sendTicketGUITask = new SendTicketTask();
		}
		if (sendInvoiceDataGUITask == null && taksId == TASK_ID_INVOICE_SEND) {
			sendInvoiceDataGUITask = new Runnable() {
				@Override
				public void run() {
					getDialogHelper().showInProgressDialog(getContext().getString(R.string.ep_str_ticket_invoice_sending_inprogress));
					User user = EPApplication.getDataStore().getUser();
					try {
						String email;
						// A new invoice is stored first and sent to its own e-mail; a duplicate goes to the selected address
						if (!getReservation().getReservation().getCanSendFVDuplicate() && getReservation().getReservation().getCanSendFV()) {
							Invoice invoice = getInvoiceForm().getForm().getFormData();
							SetInvoiceTask setInvoice = new SetInvoiceTask(user, invoice, getReservation().getReservation().getId());
							Future<Boolean> futureSetInvoice = getWSTaskManager().executeCallable(setInvoice);
							futureSetInvoice.get();

							email = invoice.getEmail();
						} else {
							email = getAdressSelector().getSendingAddress();
						}

						// Invoice send always uses the reservation id. It uses the new invoice's
						// e-mail or the address chosen for a duplicate.
						InvoiceTask invoiceTask = new InvoiceTask(user, email, getReservation().getReservation().getId());
						Future<Boolean> future = getWSTaskManager().executeCallable(invoiceTask);
						future.get();

						// The sending date is set only on the first send, so a duplicate keeps the
						// earlier date.
						if (getReservation().getReservation().getInvoiceSendingDate() == null) {
							getReservation().getReservation().setInvoiceSendingDate(new Date());
						}

						// The list views are refreshed through runOnUiThread, which moves the call
						// onto the UI thread.
						getWsActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getView().invalidateListViews();
							}
						});

						getDialogHelper().showSuccessDialog(getContext().getString(R.string.ep_str_ticket_invoice_sending_success));
					} catch (Exception e) {
						getDialogHelper().handleExceptionInGUIThread(e, TASK_ID_INVOICE_SEND, ActiveTicketsListController.this);
					} finally {
						getDialogHelper().hideInProgressDialog();
					}
				}
			};
		}

	}

	private SendTicketTask getSendTicketTask() {
		if (sendTicketGUITask == null) {
			createGUITasks(TASK_ID_TICKET_SEND);
		}

		return sendTicketGUITask;
	}

	/**
	 * The base class gets the first chance. Otherwise ids 3 and 4 queue their Runnables and return
	 * true, and any other id returns false. The dialog stays open when false is returned.
	 */
	public boolean executeTask(int taskId) {
		boolean result = true;
		if (!super.executeTask(taskId)) {
			createGUITasks(taskId);
			switch (taskId) {
			case TASK_ID_TICKET_SEND:
				getWSTaskManager().executeGUITask(sendTicketGUITask, false);
				break;
			case TASK_ID_INVOICE_SEND:
				getWSTaskManager().executeGUITask(sendInvoiceDataGUITask, false);
				break;

			default:
				result = false;
				break;
			}
		}

		return result;
	}

	private TicketSendingAddressSelector sendingAddressSelector;

	/**
	 * One selector serves both ticket and invoice sending. SendTicketTask reads the
	 * sendingAddressSelector field directly, so the selector must exist before that task runs;
	 * sendTicket creates it first.
	 */
	private TicketSendingAddressSelector getAdressSelector() {
		if (sendingAddressSelector == null) {
			sendingAddressSelector = new TicketSendingAddressSelector(getContext());
		}

		return sendingAddressSelector;
	}

	/**
	 * SMS is offered only when the tariff flag is non-null and true. The list is then {SMS, EMAIL}
	 * and index 1 preselects EMAIL. Otherwise the list is {EMAIL} and index 0 is used. The address
	 * is cleared on every opening.
	 */
	public void sendTicket(int positionInTicketList) {
		EPTiSendingType[] avaibleSendingTypes;

		Ticket ticket = this.getAdapter().getItem(positionInTicketList).getTicket();

		if ((ticket.getTariff().getSmsSendTypeEnable() != null) && ticket.getTariff().getSmsSendTypeEnable()) {
			avaibleSendingTypes = new EPTiSendingType[] { EPTiSendingType.SMS,
					EPTiSendingType.EMAIL };
		} else {
			avaibleSendingTypes = new EPTiSendingType[] { EPTiSendingType.EMAIL };
		}

		getAdressSelector().setSpinnerList(avaibleSendingTypes);

		getAdressSelector().setSendingAddress("");

		setDialogContent(SEND_ADDRESS_SELECTOR_TICKET);
		getSendTicketTask().setTicketId(ticket.getTicketId());

		if (avaibleSendingTypes != null) {
			if (avaibleSendingTypes.length > 1) {
				getAdressSelector().showTypeSelector();
				getAdressSelector().setSelection(1);
			} else {
				getAdressSelector().hideTypeSelector();
				getAdressSelector().setSelection(0);
			}
			getAdressSelector().refresSendingAddressLabel();
		}

		getActiveTicketDialog().show();
	}

	/**
	 * If a duplicate is allowed, only an e-mail address is asked for. Otherwise, if an invoice can
	 * be issued, the invoice form is filled from the stored default invoice or, when none exists,
	 * from the payer. If neither holds, nothing is shown.
	 */
	public void sendInvoice() {
		TicketReservation reservation = getReservation().getReservation();
		if (reservation.getCanSendFVDuplicate()) {
			getAdressSelector().setSpinnerList(new EPTiSendingType[] { EPTiSendingType.EMAIL });
			getAdressSelector().setSendingAddress("");
			setDialogContent(SEND_ADDRESS_SELECTOR_INVOICE);
			getActiveTicketDialog().show();
		} else if (reservation.getCanSendFV()) {
			Invoice invoice = EPApplication.getDataStore().getDefaulInvoice();
			if (invoice != null) {
				getInvoiceForm().getForm().fill(invoice);
			} else {
				((InvoiceForm) getInvoiceForm().getForm()).fillEqualData(getReservation().getPayer());
			}

			setDialogContent(INVOICE);
			getActiveTicketDialog().show();
		}
	}

	/**
	 * allCanceled starts true and is ANDed over the stuck items, so with no stuck items it stays
	 * true and the view switches to CANCELLED. Inside the branch allCanceled is true, so both
	 * items are set non-clickable.
	 */
	public void onTicketPlacesListChanged() {
		boolean allCanceled = true;
		boolean canBeChange = false;
		int selectedTicketcount = getAdapter().getStickCount();
		for (int i = 0; i < selectedTicketcount; ++i) {
			ActiveTicketDataModel dm = (ActiveTicketDataModel) getAdapter().getItem(getAdapter().getStickPositionByNumber(i));
			allCanceled &= dm.isAllPlacesCancelled();
			canBeChange |= TicketUtils.canBeChanged(dm.getTicket());
		}
		if (allCanceled) {
			ActiveTicketListView view = (ActiveTicketListView) getView();
			view.setHolderItemClickable(!allCanceled && canBeChange);
			view.setShowTicketItemClickable(!allCanceled);
			viewSwitcher.switchView(ETicketType.CANCELLED);
		}
	}

	/**
	 * The form, its decorator and the suggestion tip are built together once. The tip is filled
	 * with the stored invoices list at that moment.
	 */
	private FormDecorator<Invoice> getInvoiceForm() {
		if (invoiceView == null) {
			InvoiceForm form = new InvoiceForm(getContext(), null);
			invoiceView = new FormDecorator<Invoice>(getContext(), form);
			invoiceSuggestion = new InvoiceSuggestionTip();
			invoiceSuggestion.fill(form, EPApplication.getDataStore().getInvoicesList());
		}
		return invoiceView;
	}

	/**
	 * The progress dialog is hidden first. Exceptions that handleCommonException lets out are
	 * mapped here: reservation errors get their own message, and send errors are worded for a
	 * ticket or an invoice according to taskId. Anything else goes to the base handler.
	 */
	@Override
	public void onWebServiceException(Exception e, int taskId) {
		getDialogHelper().hideInProgressDialog();
		try {
			getDialogHelper().handleCommonException(e, this, taskId);
		} catch (PWSTiReservationException ex) {
			getDialogHelper().showErrorDialog(ExceptionCauseFormatter.formatPWSTiReservationException(ex));
		} catch (PWSTiSendTicketsException ex) {
			if (taskId == TASK_ID_TICKET_SEND) {
				getDialogHelper().showErrorDialog(ExceptionCauseFormatter.formatPWSTiSendTicketsExceptionForTicket(ex));
			} else {
				getDialogHelper().showErrorDialog(ExceptionCauseFormatter.formatPWSTiSendTicketsExceptionForInvoice(ex));
			}
		}

		catch (Exception ex) {
			super.onWebServiceException(e, taskId);
		}
	}

	private TwoButtonDialog getActiveTicketDialog() {
		if (dialog == null) {
			createActiveTicketDialog();
		}

		return dialog;
	}

	/**
	 * Holds the ticket id set by sendTicket. The address and sending type are read from the
	 * selector when the task runs, not when the id is set.
	 */
	private class SendTicketTask implements Runnable {
		private long ticketId;

		public long getTicketId() {
			return ticketId;
		}

		public void setTicketId(long ticketId) {
			this.ticketId = ticketId;
		}

		@Override
		public void run() {
			getDialogHelper().showInProgressDialog(getContext().getString(R.string.ep_str_ticket_sending_in_progress));
			User user = EPApplication.getDataStore().getUser();

			TicketSend ticketSend = new TicketSend(getTicketId(), sendingAddressSelector.getSendingAddress(),
					sendingAddressSelector.getSendingType(), user);
			Future<Boolean> workState = getWSTaskManager().executeCallable(ticketSend);
			try {
				workState.get();
				getDialogHelper().showSuccessDialog(getContext().getString(R.string.ep_str_ticket_sending_success));
			} catch (Exception ex) {
				getDialogHelper().handleExceptionInGUIThread(ex, TASK_ID_TICKET_SEND, ActiveTicketsListController.this);
			} finally {
				getDialogHelper().hideInProgressDialog();
			}
		}
	}

	/**
	 * Button 1 confirms. The dialog closes only when the shown content validates and executeTask
	 * accepts the task, so invalid input keeps it open. Any other button just closes it. The
	 * getActiveTicketDialog() calls here do not recurse because dialog is already assigned.
	 */
	private void createActiveTicketDialog() {
		final String okButtonText = getContext().getString(R.string.ep_str_button_save);
		final String cenacelButtonText = getContext().getString(R.string.ep_str_button_cancel);
		dialog = DialogUtils.createTwoButtonDialog(getContext(), okButtonText, cenacelButtonText);
		getActiveTicketDialog().setOnButtonClickListener(new OnDialogResultListener() {

			@Override
			public void onDialogResult(DialogBase dialog, int button, int id) {
				if (button == 1) {
					switch (id) {
					case INVOICE:
						if (getInvoiceForm().getForm().isValid()) {
							if (executeTask(TASK_ID_INVOICE_SEND)) {
								getActiveTicketDialog().hide();
							}
						}
						break;

					case SEND_ADDRESS_SELECTOR_TICKET:
						if (getAdressSelector().isValid()) {
							if (executeTask(TASK_ID_TICKET_SEND)) {
								getActiveTicketDialog().hide();
							}
						}
						break;
					case SEND_ADDRESS_SELECTOR_INVOICE:
						if (getAdressSelector().isValid()) {
							if (executeTask(TASK_ID_INVOICE_SEND)) {
								getActiveTicketDialog().hide();
							}
						}
						break;

					default:
						break;
					}

				} else {
					getActiveTicketDialog().hide();
				}
			}
		});

		getActiveTicketDialog().setFullscreen(true);
	}

	/**
	 * Button labels are reset to OK/Cancel on every call, replacing the Save label set at
	 * creation. Only the invoice form is fullscreen.
	 */
	protected void setDialogContent(int controlId) {

		getActiveTicketDialog().setButtonsLabels(R.string.ep_str_button_ok, R.string.ep_str_button_cancel);
		switch (controlId) {
		case INVOICE:
			getActiveTicketDialog().setContent(getInvoiceForm(), INVOICE);
			getActiveTicketDialog().setTitle(R.string.ep_str_invoice_title);
			getActiveTicketDialog().setFullscreen(true);
			break;
		case SEND_ADDRESS_SELECTOR_TICKET:
			getActiveTicketDialog().setContent(getAdressSelector(), SEND_ADDRESS_SELECTOR_TICKET);
			getActiveTicketDialog().setTitle(R.string.ep_str_sending_data_title);
			getActiveTicketDialog().setFullscreen(false);
			break;
		case SEND_ADDRESS_SELECTOR_INVOICE:
			getActiveTicketDialog().setContent(getAdressSelector(), SEND_ADDRESS_SELECTOR_INVOICE);
			getActiveTicketDialog().setTitle(R.string.ep_str_sending_invoice_title);
			getActiveTicketDialog().setFullscreen(false);
			break;
		case SEND_ERROR:
			confrimationTextView.setInfo(R.string.ep_str_ticket_resend_error);
			confrimationTextView.setQuestion("");
			getActiveTicketDialog().setTitle(R.string.ep_str_ticket_sending_problem);
			getActiveTicketDialog().setFullscreen(false);
			getActiveTicketDialog().setContent(confrimationTextView, SEND_ERROR);
			break;
		default:
			break;
		}

	}

	private class ActiveTicketDetailsAdapter extends TicketDetailsAdapter {

		public ActiveTicketDetailsAdapter(Context context, ITicketDetailsListener listener) {
			super(context, listener);
		}

		/**
		 * Recycled rows are reused when given; otherwise a new details view is created with the
		 * shared controller. The row is filled with its position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ActiveTicketDetailsView view;
			if (convertView == null) {
				view = new ActiveTicketDetailsView(getContext(), getListener(), (IActiveTicketDetailsController) getController());
			} else {
				view = (ActiveTicketDetailsView) convertView;
			}

			view.fill((TicketDataModel) getItem(position), position);
			return view;
		}
	}
}
