/*
 * Drives the actions a user takes on active tickets: changing a ticket's departure date, returning
 * or cancelling its places, and showing the ticket for the conductor, with or without a watermark.
 * Most pages share one lazily created TwoButtonDialog whose content setDialogContent switches, and
 * the shared dialogListener moves between pages by the view id the dialog reports back. Web work
 * runs in three inner Runnable tasks that executeTask hands to the activity's task manager; each
 * shows a progress dialog, waits on a Future, refreshes the reservation through the list
 * controller and posts results with runOnUiThread. A task's data model, places or ids must be set
 * on it before it is executed, and failures come back through onWebServiceException.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.IWebServiceActivity;
import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.common.ticket.interfaces.ITicketData;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.IPlacesGroup;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.PlacesGroup;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.TiConnection;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.Watermark;
import com.sylelix.epodroznik.android.datastore.IWaterMarkStore;
import com.sylelix.epodroznik.android.synchronization.ReservationSyncResult;
import com.sylelix.epodroznik.android.synchronization.WatermarkUtils;
import com.sylelix.epodroznik.android.ui.components.DialogInfoQuestion;
import com.sylelix.epodroznik.android.ui.components.TicketView;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.commands.ReturnPlacesCommand;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.ActiveTicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.ITicketDataModel;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList.ActiveTicketsListController;
import com.sylelix.epodroznik.android.ui.components.selectors.DateSelector;
import com.sylelix.epodroznik.android.ui.components.watermarks.WatermarkPasswordPicker;
import com.sylelix.epodroznik.android.ui.components.watermarks.WatermarkTicketController;
import com.sylelix.epodroznik.android.ui.components.watermarks.WatermarkTicketView;
import com.sylelix.epodroznik.android.webservice.ExceptionCauseFormatter;
import com.sylelix.epodroznik.android.webservice.task.GetTicketData;
import com.sylelix.epodroznik.android.webservice.task.TicketCancelTicket;
import com.sylelix.epodroznik.android.webservice.task.TicketDateChangeTask;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCancelReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiChangeTicketDatesException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiOrderUnavailableException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketsException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

public class ActiveTicketViewFlowController extends BaseTicketViewFlowController implements IActiveTicketDetailsController
{
	/**
	 * View ids passed to setContent and reported back as currentViewId, so dialogListener knows
	 * which page answered; they differ from each other and from WATERMARK_PASS_PICKER_DIALOG,
	 * which belongs to the second dialog.
	 */
	protected final static int SELECTION_DATE = 4;
	protected final static int CONFRIMATION_DATE = 5;
	protected final static int DATE_CHANGE_ERROR = 6;
	protected final static int PLACES_RETURN_ERROR = 7;
	protected final static int TICKET_FOR_DRIVER = 8;
	protected final static int TICKET_FOR_DRIVER_WITH_WATERMARK = 9;
	
	/**
	 * Task ids chosen by executeTask and passed to the exception handlers, so a failure can be
	 * traced to the task that raised it.
	 */
	private final static int TASK_ID_TICKET_CANCEL = 1;
	private final static int TASK_ID_TICKET_DATE = 7;
	private final static int TASK_ID_TICKET_VIEW_DATA = 8; 

	/**
	 * Created once by getTicketView and refilled for every conductor view; cleared when that view
	 * is closed.
	 */
	TicketView tv;
	
	private static final int WATERMARK_PASS_PICKER_DIALOG = 10;
	
	private DialogInfoQuestion confrimationTextView;
	private DatePicker datePicker;
	private CancelGUITask cancelGUITask;
	private ReturnPlacesCommand returnPlacesCommand;
	private GoDateChangeGuiTask changeTicketDateGUITask;
	private SendTicketDataTask ticketDataGUITask;
	private ActiveTicketsListController listController;
	private TwoButtonDialog dialog;
	private TwoButtonDialog watertmarkPassDialog;
	private DatePicker.OnDateChangedListener onDateChangeListener;
	private OnDialogResultListener dialogListener;
	private WatermarkPasswordPicker watermarkPasswordPicker;
	/**
	 * Ticket whose watermark code is being asked for; set by showWatermarkCodeDialog and read by
	 * the OK handler of the code dialog.
	 */
	private Ticket passTicketPoss;
	
	private ReturnPlacesCommand.PlacesReturnCommandFinishCallback returnCommandCallback;
	private WatermarkTicketController watermarkTicketController;
	private WatermarkTicketView watermarkTicketView;

    /**
     * Builds the listeners before any dialog is used; cancelGUITask is created here so
     * returnCommandCallback can fill it as soon as a return finishes.
     */
    public ActiveTicketViewFlowController(IWebServiceActivity wsActivity, Context context, ReturnPlacesCommand returnPlacesCommand,
            ActiveTicketsListController listController)
    {
        super(wsActivity, context, listController);
		this.listController = listController;

		confrimationTextView = new DialogInfoQuestion(getContext());

		// A result of 1 is treated as the confirming button and any other result as cancelling.
		// Example: OK on the picker page shows the confirmation, Cancel there goes back to the
		// picker with the chosen date kept, and OK there hides the dialog and starts the date
		// change.
		dialogListener = new OnDialogResultListener()
		{
			@Override
			public void onDialogResult(DialogBase dialog, int result, int currentViewId)
			{
				
				if (result == 1)
				{
					switch (currentViewId)
					{
						case DATE_CHANGE_ERROR:
						{
							ActiveTicketViewFlowController.this.setDialogContent(SELECTION_DATE);
							ActiveTicketViewFlowController.this.getDialog().show();
							break;
						}
						case SELECTION_DATE:
						{
							
							ActiveTicketViewFlowController.this.setDialogContent(CONFRIMATION_DATE);
							break;
						}
						case CONFRIMATION_DATE:
						{
							// Hidden first so only the task's own progress dialog is on screen
							// while the change runs.
							ActiveTicketViewFlowController.this.getDialog().hide();
							ActiveTicketViewFlowController.this.executeTask(TASK_ID_TICKET_DATE);
							break;
						}
						case TICKET_FOR_DRIVER_WITH_WATERMARK:
						{
							// Both buttons stop the watermark controller's running work before the
							// conductor view closes.
							watermarkTicketController.killTask();
							ActiveTicketViewFlowController.this.getDialog().hide();
							break;
						}
						default:
						{
							ActiveTicketViewFlowController.this.getDialog().hide();
						}
					}
				}
				else
				{
					switch (currentViewId)
					{
						case CONFRIMATION_DATE:
						{
							ActiveTicketViewFlowController.this.setDialogContent(SELECTION_DATE);
							break;
						}		
						case TICKET_FOR_DRIVER_WITH_WATERMARK:
						{
							watermarkTicketController.killTask();
							ActiveTicketViewFlowController.this.getDialog().hide();
							break;
						}
						default:
						{
							ActiveTicketViewFlowController.this.getDialog().hide();
						}
					}

				}
			}
		};
		// Builds a Calendar from the picked day, keeping the current time-of-day fields, and
		// pushes the picker back to today when the result lies before now. Example: on the 10th,
		// picking the 9th resets the picker to the 10th. Passing this keeps the listener attached
		// after the reset.
		onDateChangeListener = new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker datePickerView, int year, int monthOfYear, int dayOfMonth)
			{
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, monthOfYear);
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				Date selectedDate = c.getTime();
				if (selectedDate.before(new Date()))
				{
					DateSelector.setDate(datePickerView, new Date(), this);
				}
			}
		};

		this.getDialog().setOnButtonClickListener(dialogListener);
		// The shared dialog is handed to the return command, so both outcomes reinstall
		// dialogListener on it. On finish only the first group's places are sent, matching
		// executeForSingleGroup, which is given one group; the cancel task is filled and then
		// executed.
		returnCommandCallback = new ReturnPlacesCommand.PlacesReturnCommandFinishCallback()
		{
			@Override
			public void onPlacesCommandTerminated()
			{
				ActiveTicketViewFlowController.this.getDialog().setOnButtonClickListener(dialogListener);
			}

			@Override
			public void onPlacesCommandFinsh(List<IPlacesGroup<Ticket>> placesGroups, String bankAccountNumber)
			{
				ActiveTicketViewFlowController.this.getDialog().setOnButtonClickListener(dialogListener);
				cancelGUITask.fill(placesGroups.get(0).getPlaces(), bankAccountNumber, wsActivity);
				executeTask(TASK_ID_TICKET_CANCEL);
			}
		};
		cancelGUITask = new CancelGUITask();
		this.returnPlacesCommand = returnPlacesCommand;
	}

	/**
	 * The common handler deals with the exception first; the specific exceptions it throws back
	 * are mapped here. A cancel failure and a send failure each get a formatted error, while an
	 * unavailable order or a refused date change reopens the date flow at its error page, whose OK
	 * returns to the picker. Any other exception goes to handleOnlyCommonExceptions.
	 */
	@Override
	public void onWebServiceException(Exception ex, int taskId)
	{
		try
		{
			this.wsActivity.getInProgressComponentsManager().handleCommonException(ex, this, taskId);
		}
		catch (PWSTiCancelReservationException canellEX)
		{
			this.wsActivity.getInProgressComponentsManager().showErrorDialog(
                    ExceptionCauseFormatter.formatPWSTiCancelReservationException(canellEX));
		}
		catch (PWSTiOrderUnavailableException unavailable)
		{
			this.setDialogContent(DATE_CHANGE_ERROR);
			this.getDialog().show();
		}
		catch (PWSTiChangeTicketDatesException changeException)
		{
			this.setDialogContent(DATE_CHANGE_ERROR);
			this.getDialog().show();
		}
		catch (PWSTiSendTicketsException e)
		{
			this.wsActivity.getInProgressComponentsManager().showErrorDialog(
                    ExceptionCauseFormatter.formatPWSTiSendTicketsExceptionForTicket(e));
		}
		catch (Exception ex2)
		{
			this.wsActivity.getInProgressComponentsManager().handleOnlyCommonExceptions(ex, this, taskId);
		}
	}

	/**
	 * Each case passes its own id to setContent so the answer can be routed later. SELECTION_DATE
	 * needs datePicker, which fireTicketDateChange creates, and CONFRIMATION_DATE needs the date
	 * task's model to be set.
	 */
	protected void setDialogContent(int currentViewId)
	{
		// The ticket for the conductor replaces the shared dialog's listener; the other contents take it back.
		this.getDialog().setOnButtonClickListener(dialogListener);
		switch (currentViewId)
		{
			case SELECTION_DATE:
			{
				this.getDialog().setContent(datePicker, SELECTION_DATE);
				this.getDialog().setTitle(R.string.ep_str_date_of_departure);
				this.getDialog().setFullscreen(false);
				this.getDialog().setButtonsLabels(R.string.ep_str_button_ok, R.string.ep_str_button_cancel);
				this.datePicker.setBackgroundDrawable(getContext().getResources().getDrawable(
						R.drawable.date_picker_slider_bg));
				break;
			}
			case CONFRIMATION_DATE:
			{
				// The text is rebuilt from the picker's current date each time this page opens, so
				// going back and picking another day updates it.
				this.prepareDataChangeConfirmation(this.getGoDateChangeTask().getDm());
				this.getDialog().setContent(confrimationTextView, CONFRIMATION_DATE);
				this.getDialog().setTitle(R.string.ep_str_ticket_date_chage_dialog_title);
				this.getDialog().setButtonsLabels(R.string.ep_str_button_save, R.string.ep_str_button_cancel);
				this.getDialog().setFullscreen(false);
				
				break;
			}
			case DATE_CHANGE_ERROR:
			{
				// Reuses the same DialogInfoQuestion view as the confirmation page and overwrites
				// its text.
				this.confrimationTextView.setInfo(R.string.ep_str_ticket_date_change_error_info);
				this.confrimationTextView.setQuestion(R.string.ep_str_ticket_date_change_error_question);
				this.getDialog().setTitle(R.string.ep_str_ticket_date_change_error_dialog_title);
				this.getDialog().setContent(confrimationTextView, DATE_CHANGE_ERROR);
				this.getDialog().setButtonsLabels(R.string.ep_str_button_ok, R.string.ep_str_button_cancel);
				this.getDialog().setFullscreen(false);
				break;
			}

			case PLACES_RETURN_ERROR:
			{
				this.getDialog().setMessageContent(this.getContext().getString(R.string.ep_str_ticket_places_cancell_error));
				// A null second label leaves the message page with a single OK button.
				this.getDialog().setButtonsLabels(this.getContext().getString(R.string.ep_str_button_ok), null);
				this.getDialog().setFullscreen(false);
				break;
			}
			case TICKET_FOR_DRIVER:
			{
				this.getDialog().setContent(getTicketView(), TICKET_FOR_DRIVER);
				this.getDialog().setTitle(R.string.ep_str_active_ticket_view_driver_ticket_dialog_title);
				this.getDialog().setButtonsLabels(this.getContext().getString(R.string.ep_str_button_ok), null);
				this.getDialog().setFullscreen(true);
				break;
			}

			case TICKET_FOR_DRIVER_WITH_WATERMARK:
			{
				this.getDialog().setContent(getWatermarkTicketView(), TICKET_FOR_DRIVER_WITH_WATERMARK);
				this.getDialog().setTitle(R.string.ep_str_active_ticket_view_driver_ticket_dialog_title);
				this.getDialog().setButtonsLabels(this.getContext().getString(R.string.ep_str_button_ok), null);
				this.getDialog().setFullscreen(true);
				break;
			}
		}
	}

	private TicketView getTicketView()
	{
		if (tv == null)
		{
			tv = new TicketView(getContext());
		}
		return tv;
	}
	
	/**
	 * The view and its controller are made together, so watermarkTicketController is non-null only
	 * after this has run; callers set the TICKET_FOR_DRIVER_WITH_WATERMARK content before they use
	 * the controller.
	 */
	private WatermarkTicketView getWatermarkTicketView()
	{
		if (watermarkTicketView == null)
		{
			watermarkTicketView = new WatermarkTicketView(getContext());
			watermarkTicketController = new WatermarkTicketController(watermarkTicketView, wsActivity.getWSTaskManager(), wsActivity.getInProgressComponentsManager());			
		}
		return watermarkTicketView;
	}

	/**
	 * Makes sure the matching task object exists, then submits it; the cancel and date tasks use
	 * the two-argument call with false, while the view-data task uses the one-argument call.
	 * Returns false and runs nothing for an unknown id.
	 */
	public boolean executeTask(int taskId)
	{
		boolean executed = true;
		this.createGUITasks(taskId);
		switch (taskId)
		{
			case TASK_ID_TICKET_CANCEL:
			{
				this.wsActivity.getWSTaskManager().executeGUITask(cancelGUITask, false);
				break;
			}
			case TASK_ID_TICKET_DATE:
			{
				this.wsActivity.getWSTaskManager().executeGUITask(this.changeTicketDateGUITask, false);
				break;
			}
			case TASK_ID_TICKET_VIEW_DATA:
			{
				this.wsActivity.getWSTaskManager().executeGUITask(this.ticketDataGUITask);
				break;
			}
			default:
			{
				executed = false;
			}
		}
		return executed;
	}

	/**
	 * Format arguments, in order: from stop, to stop, the ticket's current date and the picker's
	 * date, both dates without time.
	 */
	private void prepareDataChangeConfirmation(ITicketDataModel dataModel)
	{
		String confrimationFormat = this.getContext().getString(R.string.ep_str_date_confirmation_info);
		TiConnection connection = dataModel.getTicket().getConnection();
		this.confrimationTextView.setInfo(String.format(confrimationFormat, connection.getFromStop().getStopName(),
				connection.getToStop().getStopName(), DateUtils.formatDateWithoutTime(dataModel.getTicket().getConnectionDate()),
                DateUtils.formatDateWithoutTime(DateSelector.getDate(datePicker))));
		this.confrimationTextView.setQuestion(R.string.ep_str_date_confirmation_question);
	}

	/**
	 * Lazily creates the task through createGUITasks with the matching id, so getters and
	 * executeTask share one instance.
	 */
	private GoDateChangeGuiTask getGoDateChangeTask()
	{
		if (changeTicketDateGUITask == null)
		{
			this.createGUITasks(TASK_ID_TICKET_DATE);
		}
		return changeTicketDateGUITask;
	}

	private CancelGUITask getCancellTask()
	{
		if (cancelGUITask == null)
		{
			this.createGUITasks(TASK_ID_TICKET_CANCEL);
		}
		return cancelGUITask;
	}

	public SendTicketDataTask getTicketDataGUITask()
	{
		if (ticketDataGUITask == null)
		{
			this.createGUITasks(TASK_ID_TICKET_VIEW_DATA);
		}
		return ticketDataGUITask;
	}

	/**
	 * Creates only the task whose id is given, and only when it is missing, so repeated runs reuse
	 * the same Runnable and the state stored in it.
	 */
	private void createGUITasks(int taskId)
	{
		if (cancelGUITask == null)
		{
			if (taskId == TASK_ID_TICKET_CANCEL)
			{
				cancelGUITask = new CancelGUITask();
			}
		}
		if (changeTicketDateGUITask == null)
		{
			if (taskId == TASK_ID_TICKET_DATE)
			{
				changeTicketDateGUITask = new GoDateChangeGuiTask();
			}
		}
		if (ticketDataGUITask == null)
		{
			if (taskId == TASK_ID_TICKET_VIEW_DATA)
			{
				ticketDataGUITask = new SendTicketDataTask();
			}
		}
	}
	
	/**
	 * Tariff and holder changes only need the list redrawn.
	 */
	public void onTariffChanged(Tariff holder)
	{
		this.listController.getView().invalidateListViews();
	}
	
	/**
	 * Besides redrawing, the list controller is told so it can react to the new places.
	 */
	@Override
	public void onPlacesListChanged(List<MultipledPlace> places) 
	{				
		this.listController.getView().invalidateListViews();
       this.listController.onTicketPlacesListChanged();
	}
	
	/**
	 * Only places not yet cancelled go into the group, so cancelled ones are not offered for
	 * return again.
	 */
	private IPlacesGroup<Ticket> getUncancelledPlacesGroup(ActiveTicketDataModel model)
	{
		return new PlacesGroup<Ticket>(model.getTicket(), model.getUnCancelledPlaces(), model.getConnection());
	}

	/**
	 * The cancel task's model is set first, because CancelGUITask compares the returned places
	 * with it. If the ticket's return expiry date has passed, the error page is shown and no
	 * return starts.
	 */
	@Override
	public void onPlacesItemSelected(int itemPosition)
	{
        ActiveTicketDataModel dm = (ActiveTicketDataModel) this.getTicketModel(itemPosition);
        this.getCancellTask().setDm(dm);
        if (!TicketUtils.returnExpiryDatePassed(dm.getTicket())) {
            this.returnPlacesCommand.executeForSingleGroup(getUncancelledPlacesGroup(dm), false, false,
                    returnCommandCallback, this.getDialog());
        } else {
			this.setDialogContent(PLACES_RETURN_ERROR);
			this.getDialog().show();
		}
	}

	@Override
	public void onDateButtonSelected(int itemPosition)
	{
		this.fireTicketDateChange(itemPosition);
	}

	/**
	 * Same as onPlacesItemSelected but with no expiry check and true as the second argument.
	 */
	@Override
	public void onRollbackItemSelected(int itemPosition)
	{
        ActiveTicketDataModel dm = (ActiveTicketDataModel) this.getTicketModel(itemPosition);
        this.getCancellTask().setDm(dm);
        this.returnPlacesCommand.executeForSingleGroup(this.getUncancelledPlacesGroup(dm), true, false,
                returnCommandCallback, this.getDialog());
	}

	/**
	 * Creates the picker once, sets it to the ticket's current connection date with the past-date
	 * listener, and stores the model on the date task before the picker page opens, since later
	 * pages read both.
	 */
	private void fireTicketDateChange(int position)
	{

		if (this.datePicker == null)
		{
			this.datePicker = new DatePicker(getContext());
		}

		DateSelector.setDate(datePicker, this.getTicketModel(position).getConnectionDate(), onDateChangeListener);
		this.getGoDateChangeTask().setDm((ActiveTicketDataModel) this.getTicketModel(position));
		this.setDialogContent(SELECTION_DATE);
		this.getDialog().show();
	}

	/**
	 * With more than one ticket, every ticket is listed in order in a single-choice dialog, so the
	 * clicked index is also the model position; the adapter disables tickets that are not active.
	 * Otherwise position 0 is shown directly.
	 */
	@Override
	public void onShowTicketView()
	{
		if (listController.getAdapter().getCount() > 1)
		{
			ArrayAdapter<Ticket> adapter = new TicketsToShowAdapter(this.getContext(), android.R.layout.simple_selectable_list_item);
			adapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item);
			for (int i = 0; i < listController.getAdapter().getCount(); i++)
			{
				adapter.add(this.getTicketModel(i).getTicket());
			}


			AlertDialog.Builder b = new AlertDialog.Builder(this.getContext());
			b.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
                    ActiveTicketViewFlowController.this.onShowTicketView(which);
					dialog.dismiss();
				}
			});
			AlertDialog ad = b.create();

			ad.show();
		}
		else
		{
            this.onShowTicketView(0);
		}
	}
	
	/**
	 * Only tickets that should have a watermark and whose stored watermark is active are listed,
	 * so indexes no longer match model positions and the click reads the Ticket from the adapter.
	 * Example: of tickets A, B and C only C qualifies; row 0 gives C, not model 0.
	 */
	public void onShowTicketViewWithWaterMark()
	{
		if (listController.getAdapter().getCount() > 1)
		{
			final ArrayAdapter<Ticket> adapter = new TicketsToShowAdapter(this.getContext(), android.R.layout.simple_selectable_list_item);
			adapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item);
			final IWaterMarkStore wStore = EPApplication.getWatermarksStore();
			for (int i = 0; i < listController.getAdapter().getCount(); i++)
			{
				Ticket t = this.getTicketModel(i).getTicket();
				if (t.getShouldHaveWatermark())
				{
					Watermark watermark = wStore.getWatermarkPassword(t.getTicketId());					
					if (WatermarkUtils.isWatermarkActive(watermark))
					{
						adapter.add(this.getTicketModel(i).getTicket());
					}
				}
			}


			AlertDialog.Builder b = new AlertDialog.Builder(this.getContext());
			b.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener()
			{
				
				public void onClick(DialogInterface dialog, int which)
				{
					Ticket t = adapter.getItem(which);
                    ActiveTicketViewFlowController.this.onShowTicketViewWithWaterMark(t);
					dialog.dismiss();
				}
			});
			AlertDialog ad = b.create();

			ad.show();
		}
		else
		{
            this.onShowTicketViewWithWaterMark(0);
		}
	}
	
	/**
	 * Turns a model position into its ticket.
	 */
	public void onShowTicketViewWithWaterMark(int watermark_id)
	{
		onShowTicketViewWithWaterMark(this.getTicketModel(watermark_id).getTicket());
	}
	
	/**
	 * Three outcomes: with no stored watermark the view opens and the controller loads it by
	 * reservation and ticket id; with an active watermark, no saved password, critical SMS enabled
	 * and its critical date reached, the code is asked for first; otherwise the stored watermark
	 * is shown. setDialogContent runs before the controller is used because it creates the
	 * controller.
	 */
	public void onShowTicketViewWithWaterMark(Ticket ticket)
	{
		IWaterMarkStore store = EPApplication.getWatermarksStore();

		Watermark pass = store.getWatermarkPassword(ticket.getTicketId());
		
		if (pass != null)
		{
			if (WatermarkUtils.isWatermarkActive(pass) && pass.getPass() == null && pass.isCriticalSmsEnabled() &&
					System.currentTimeMillis() >= pass.getCriticalDate().getTime())
			{
				showWatermarkCodeDialog(ticket);
			}
			else
			{
				this.setDialogContent(TICKET_FOR_DRIVER_WITH_WATERMARK);
				this.getDialog().show();
				watermarkTicketController.show(pass);
			}
			
		}
		else
		{
			this.setDialogContent(TICKET_FOR_DRIVER_WITH_WATERMARK);
			this.getDialog().show();
			watermarkTicketController.show(getReservationId(), ticket.getTicketId());
		}
		
	}
	
	public void showWatermarkCodeDialog(int position)
	{
		showWatermarkCodeDialog(this.getTicketModel(position).getTicket());
	}
	
	/**
	 * Remembers the ticket for the OK handler and uses the separate code dialog, leaving the
	 * shared dialog's page and listener untouched.
	 */
	public void showWatermarkCodeDialog(Ticket t)
	{

		this.passTicketPoss = t;
		this.getWatermarkPassDialog().setContent(getWatermarkPassPicker(), WATERMARK_PASS_PICKER_DIALOG);
		this.getWatermarkPassDialog().setTitle(R.string.ep_str_watermark_code_dialog_title);
		this.getWatermarkPassDialog().setFullscreen(false);
		this.getWatermarkPassDialog().show();
		
	}
	
	/**
	 * Gives the data task the reservation id, the ticket login code and the watermark flag, then
	 * runs it.
	 */
	public void onShowTicketView(int position)
	{
		ActiveTicketDataModel dm = (ActiveTicketDataModel) this.getTicketModel(position);
		this.getTicketDataGUITask().fill(dm.getReservation().getId(), dm.getTicket().getTicketLoginCode(), dm.getTicket().getShouldHaveWatermark());
		this.executeTask(TASK_ID_TICKET_VIEW_DATA);
	}
	
	/**
	 * The controller exists only once the watermark view has been created.
	 */
	public void onHideWatermarkView()
	{
		this.watermarkTicketController.killTask();
	}
	
	public void onHolderChanged(Holder holder)
	{
		this.listController.getView().invalidateListViews();

		
	}
	
	@Override
	public void onSendTicket(int position)
	{
		this.listController.sendTicket(position);

	}
	@Override
	public void onSendInvoice() 
	{	
		this.listController.sendInvoice();
	}
	
	/**
	 * Created once through the base class's createDialog and shared by every page.
	 */
	private TwoButtonDialog getDialog()
	{
		if (dialog == null)
		{
			dialog = createDialog();
		}
		return dialog;
	}

	/**
	 * run looks in the local data store first and, when data is found, shows it and returns.
	 * Otherwise it fetches every ticket's data for the reservation, waits on the Future and picks
	 * the entry whose login code matches; with no match nothing is shown and only the progress
	 * dialog closes.
	 */
	private class SendTicketDataTask implements Runnable
	{

		private long reservationId;
		private String ticketLoginCode;
		private boolean shouldHaveWatermark;

		
		public void fill(long reservationId, String ticketLoginCode, boolean shouldHaveWatermark)
		{
			this.reservationId = reservationId;
			this.ticketLoginCode = ticketLoginCode;
			this.shouldHaveWatermark = shouldHaveWatermark;
		}
		
		/**
		 * Returns the first entry whose login code equals id, or null when none does.
		 */
		private NormalTicketData getEqualData(List<NormalTicketData> list, String id)
		{
			for (NormalTicketData data : list)
			{
				if (data.getTicketLoginCode().equals(id)) return data;
			}
			return null;
		}

		@Override
		public void run()
		{
			ActiveTicketViewFlowController.this.wsActivity.getInProgressComponentsManager().showInProgressDialog(
					ActiveTicketViewFlowController.this.getContext().getString(R.string.ep_str_ticket_getting_data_inprogress));			
			
			NormalTicketData ticketSendData = EPApplication.getDataStore().getTicketSendData(reservationId, ticketLoginCode);
			
			if (ticketSendData != null)
			{
				showIt(ticketSendData);
				// The early return comes before the try, so its finally does not run and the
				// progress dialog is closed here.
				ActiveTicketViewFlowController.this.wsActivity.getInProgressComponentsManager().hideInProgressDialog();
				return;
			}
			
			GetTicketData task = new GetTicketData(reservationId, EPApplication.getDataStore().getUser());
			
			Future<List<NormalTicketData>> future = ActiveTicketViewFlowController.this.wsActivity.getWSTaskManager().executeCallable(task);
			try
			{
				List<NormalTicketData> result = future.get();
				
				NormalTicketData ticketData = getEqualData(result, ticketLoginCode);
				
				if (ticketData != null)
				{
					showIt(ticketData);
				}
			}
			catch (Exception e)
			{
				ActiveTicketViewFlowController.this.wsActivity.getInProgressComponentsManager().handleExceptionInGUIThread(e, TASK_ID_TICKET_VIEW_DATA,
						ActiveTicketViewFlowController.this);
			}
			finally
			{
				ActiveTicketViewFlowController.this.wsActivity.getInProgressComponentsManager().hideInProgressDialog();
			}
		}

		/**
		 * setDialogContent reinstalls dialogListener, so the replacement listener that clears and
		 * hides must be set after it; the cancel listener clears the view when the dialog is
		 * dismissed another way. The dialog field is used directly because setDialogContent has
		 * already created it.
		 */
		private void showIt(final NormalTicketData ticketSendData)
		{
			ActiveTicketViewFlowController.this.wsActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					
					ActiveTicketViewFlowController.this.getTicketView().fill(ticketSendData, shouldHaveWatermark);
					ActiveTicketViewFlowController.this.setDialogContent(TICKET_FOR_DRIVER);
					dialog.getDialogWindow().setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						
						@Override
						public void onCancel(DialogInterface dialog)
						{
							ActiveTicketViewFlowController.this.getTicketView().clearView();
							
						}
					});
					
					dialog.setOnButtonClickListener(new OnDialogResultListener() {
						
						@Override
						public void onDialogResult(DialogBase dialog, int result, int currentViewId)
						{
							ActiveTicketViewFlowController.this.getTicketView().clearView();
							dialog.hide();
						}
					});
					dialog.show();
				}
			});
		}
	}

	/**
	 * The new date is read from the picker when run starts, not when the model was set. One
	 * TicketDateChangeTask is reused through fill, and a previous Future still running is
	 * cancelled before the new submit.
	 */
	private class GoDateChangeGuiTask implements Runnable
	{
		private ActiveTicketDataModel dm;
		private TicketDateChangeTask task;
		private Future<Boolean> future;

		public ActiveTicketDataModel getDm()
		{
			return dm;
		}

		public void setDm(ActiveTicketDataModel dm)
		{
			this.dm = dm;
		}

		public void run()
		{
			wsActivity.getInProgressComponentsManager().showInProgressDialog(
					getContext().getString(R.string.ep_str_ticket_date_change_inprogress));
			Date newDate = DateSelector.getDate(ActiveTicketViewFlowController.this.datePicker);

			

			User user = EPApplication.getDataStore().getUser();

			if (task == null)
			{
				task = new TicketDateChangeTask(getDm().getTicket().getTicketId(), newDate, user);
			}
			else
			{
				task.fill(getDm().getTicket().getTicketId(), newDate, user);
			}
			if (future != null && !future.isDone())
			{
				future.cancel(true);
			}
			future = wsActivity.getWSTaskManager().executeCallable(task);
			try
			{
				boolean completed = future.get();
				// When the server agrees, a successful refresh shows a success dialog and redraws
				// the list on the UI thread; otherwise the list controller shows the refresh
				// errors under this task's id.
				if (completed)
				{
					ReservationSyncResult result = listController.updateReservationInfo();
					
					if (result.isReservationUpdated())
					{ 
						wsActivity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								wsActivity.getInProgressComponentsManager().showSuccessDialog(
										getContext().getString(R.string.ep_str_ticket_date_change_success));
								ActiveTicketViewFlowController.this.listController.getView().invalidateListViews();
							}
						});
					}
					else
					{
						listController.showReservationUpdateError(result.getExceptions(), ActiveTicketViewFlowController.this,
								wsActivity.getInProgressComponentsManager(), TASK_ID_TICKET_DATE);
						
					}

				}
				// Runs after the branch above, also when the server returned false.
				listController.updateReservationInfo();
			}
			catch (Exception ex)
			{
				ActiveTicketViewFlowController.this.wsActivity.getInProgressComponentsManager().handleExceptionInGUIThread(ex, TASK_ID_TICKET_DATE,
						ActiveTicketViewFlowController.this);

			}
			finally
			{
				wsActivity.getInProgressComponentsManager().hideInProgressDialog();
			}
		}
	}

	/**
	 * Keeps its own wsActivity, which stays null until fill is called, so run needs fill first;
	 * returnCommandCallback does both. A null or empty places list makes run do nothing, not even
	 * show progress.
	 */
	private class CancelGUITask implements Runnable
	{
		private ActiveTicketDataModel dm;
		private List<Place> canceledPlacesList;
		private String bankAccount;
		private TicketCancelTicket task;
		private IWebServiceActivity wsActivity;

		public ActiveTicketDataModel getDm()
		{
			return dm;
		}

		public void setDm(ActiveTicketDataModel dm)
		{
			this.dm = dm;
		}

		public void fill(List<Place> canceledPlacesList, String bankAccount, IWebServiceActivity wsActivity)
		{
			this.canceledPlacesList = canceledPlacesList;
			this.bankAccount = bankAccount;
			this.wsActivity = wsActivity;
		}

		@Override
		public void run()
		{
			if (canceledPlacesList != null && canceledPlacesList.size() != 0)
			{
				wsActivity.getInProgressComponentsManager().showInProgressDialog(
						getContext().getString(R.string.ep_str_ticket_data_change_in_progress));
				List<Long> placesIds = new ArrayList<Long>(canceledPlacesList.size());
				for (Place p : canceledPlacesList)
				{
					placesIds.add(p.getId());
				}
				// ticketIds stays null unless the count of cancelled places equals the model's
				// full places list, in which case the ticket id is sent as well. Example: 3 places
				// and 3 cancelled sends the ticket id; 2 of 3 sends place ids only.
				List<Long> ticketIds = null;
				if (canceledPlacesList.size() == getDm().getPlaces().size())
				{
					ticketIds = new ArrayList<Long>(1);
					ticketIds.add(getDm().getTicket().getTicketId());
				}
				User user = EPApplication.getDataStore().getUser();

				if (task == null)
				{
					task = new TicketCancelTicket(null, ticketIds, placesIds, bankAccount, user);
				}
				else
				{
					task.fill(null, ticketIds, placesIds, bankAccount, user);
				}
				
				
				
				Future<Boolean> future = wsActivity.getWSTaskManager().executeCallable(task);

				try
				{	
					boolean completed = future.get();

					if (completed)
					{
						// Counted before the update, which puts the new ticket into the model.
						final int activeTicketPlaces = getDm().getUnCancelledPlaces().size();
						ReservationSyncResult result = listController.updateReservationInfo();
						
						if (result.isReservationUpdated())
						{
							final int cancelledPlaces = canceledPlacesList.size();
							wsActivity.runOnUiThread(new Runnable()
							{
								public void run()
								{
									wsActivity.getInProgressComponentsManager().showSuccessDialog(
											getCancellSuccessMessage(activeTicketPlaces, cancelledPlaces));
								}
							});
						}
						else
						{
							listController.showReservationUpdateError(result.getExceptions(), ActiveTicketViewFlowController.this,
									wsActivity.getInProgressComponentsManager(), TASK_ID_TICKET_CANCEL);
							
						}
					}
				}
				catch (Exception ex)
				{
					wsActivity.getInProgressComponentsManager().handleExceptionInGUIThread(ex, TASK_ID_TICKET_CANCEL,
							ActiveTicketViewFlowController.this);
				}
				finally
				{
					wsActivity.getInProgressComponentsManager().hideInProgressDialog();
				}
			}
		}
	}

	/**
	 * Chooses the message by count. Example: with 4 active places, 4 cancelled gives the
	 * whole-ticket text, 1 gives the one-place text and 2 gives the many-places text.
	 */
	private String getCancellSuccessMessage(int activeTicketPlaces, int cancelledPlaces)
	{
		return (cancelledPlaces == activeTicketPlaces ? this.getContext()
				.getString(R.string.ep_str_places_cances_succes_ticket) : (cancelledPlaces == 1 ? this.getContext()
				.getString(R.string.ep_str_places_cances_succes_onet_place) : this.getContext().getString(
				R.string.ep_str_places_cances_succes_many_places)));
	}

	/**
	 * Shows each ticket as "from » to" in the default row, which is cast to TextView; only tickets
	 * of type ACTIVE can be picked.
	 */
	private class TicketsToShowAdapter extends ArrayAdapter<Ticket>
	{
		public TicketsToShowAdapter(Context context, int textViewResourceId)
		{
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			TextView tv = (TextView) super.getView(position, convertView, parent);
			TiConnection c = getItem(position).getConnection();
			String name = c.getFromStop().getStopName() + " » " + c.getToStop().getStopName();
			tv.setText(name);

			return tv;
		}

		public boolean isEnabled(int position)
		{
			return (TicketUtils.getTicketType((ITicketData) getItem(position)) == ETicketType.ACTIVE ? true : false);
		}
	}
	
	/**
	 * Separate from the shared dialog so asking for a code does not disturb the page shown there.
	 */
	private TwoButtonDialog getWatermarkPassDialog()
	{
		if (watertmarkPassDialog == null)
		{
			createActiveTicketDialog();
		}
		return watertmarkPassDialog;
	}

	/**
	 * OK on the code page checks the key's form with isValid, then checks it against the ticket's
	 * stored watermark file; on a match the password is saved, the dialog hides and the watermark
	 * ticket is shown again. A wrong key sets an error on the field and keeps the dialog open;
	 * exceptions go to the uncaught handler, and any other button hides it.
	 */
	private void createActiveTicketDialog()
	{
		this.watertmarkPassDialog = DialogUtils.createTwoButtonDialog(this.getContext(),
                this.getContext().getString(R.string.ep_str_button_ok), this.getContext().getString(R.string.ep_str_button_cancel));

		this.watertmarkPassDialog.setOnButtonClickListener(new OnDialogResultListener()
		{

			@Override
			public void onDialogResult(DialogBase dialog, int result, int currentViewId)
			{
				if (result == 1)
				{
					switch (currentViewId)
					{

						case WATERMARK_PASS_PICKER_DIALOG:
						{

							String key = getWatermarkPassPicker().getKey();

							if (getWatermarkPassPicker().isValid())
							{
								try
								{
									IWaterMarkStore wStore = EPApplication.getWatermarksStore();
									Ticket t = passTicketPoss;
									File ticketFile = wStore.getTicketWatermarkDataAsFile(t.getTicketId());
									if (WatermarkUtils.checkPass(ticketFile, key))
									{
										WatermarkUtils.putWatermarkPassword(getContext(), wStore, t.getTicketId(), key);
										
										getWatermarkPassDialog().hide();
										onShowTicketViewWithWaterMark(t);

									}
									else
									{
										String errorMsg = getContext().getString(R.string.ep_validate_password_wrong);
										getWatermarkPassPicker().getPassEdit().setError(errorMsg);
									}
								}
								catch (Exception e)
								{
									wsActivity.getInProgressComponentsManager().handleUncaughtException(e);
								}
							}

							break;
						}
						default:
						{// no
							// action
							// needed
						}
					}
				}
				else
				{
					getWatermarkPassDialog().hide();
				}
			}

		});

		// The field was assigned above, so this getter returns it without calling
		// createActiveTicketDialog again.
		getWatermarkPassDialog().setFullscreen(true);

	}
	
	/**
	 * One picker is reused; the OK handler reads its key and its validity from this instance.
	 */
	private WatermarkPasswordPicker getWatermarkPassPicker()
	{
		if (watermarkPasswordPicker == null)
		{
			this.watermarkPasswordPicker = new WatermarkPasswordPicker(this.getContext());
		}
		return this.watermarkPasswordPicker;
	}

	
}
