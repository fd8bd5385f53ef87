/*
 * Runs the pay step for a ticket reservation that already exists. It loads the reservation's
 * payment data from the web service by id and uses it to fill the payer, invoice, summary and pay
 * button. The user can apply a promo code, which re-submits the order and reloads it. Payment goes
 * through a PaymentController, either by an external activity result or directly. Progress is held
 * in an immutable ActivityStateData (reservation order, order payment data, chosen payment data);
 * it is replaced on each change and saved to the instance-state bundle, so onActivityResult can
 * rebuild the controller after the activity is recreated. Background Runnables and Callables post
 * UI work back with runOnUiThread, and web-service failures reach onWebServiceException tagged
 * with a task code.
 */
package com.sylelix.epodroznik.android;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylelix.epodroznik.android.common.ActivityUtils;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.EPTiDocType;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.OrderPaymentData;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.android.datamodel.PaymentFormData;
import com.sylelix.epodroznik.android.datamodel.ReservationOrder;
import com.sylelix.epodroznik.android.datamodel.TiConnection;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketOrder;
import com.sylelix.epodroznik.android.datamodel.TicketPaymentData;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.Watermark;
import com.sylelix.epodroznik.android.datamodel.moneybox.MAccount;
import com.sylelix.epodroznik.android.datamodel.tickets.payment.EInvoiceCustomerTypeSelection;
import com.sylelix.epodroznik.android.datastore.IEPDataStore;
import com.sylelix.epodroznik.android.datastore.IWaterMarkStore;
import com.sylelix.epodroznik.android.payment.EPaymentMethodType;
import com.sylelix.epodroznik.android.payment.EPaymentStatus;
import com.sylelix.epodroznik.android.payment.IPaymentIntentManager;
import com.sylelix.epodroznik.android.payment.MoneyBoxDialog;
import com.sylelix.epodroznik.android.payment.PaymentController;
import com.sylelix.epodroznik.android.synchronization.MoneyboxSyncAdapter;
import com.sylelix.epodroznik.android.synchronization.TicketSyncAdapter;
import com.sylelix.epodroznik.android.synchronization.UserDataSynchronizer;
import com.sylelix.epodroznik.android.synchronization.WatermarkUtils;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.PaymentDateView;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;
import com.sylelix.epodroznik.android.ui.components.forms.PromoCodeForm;
import com.sylelix.epodroznik.android.ui.components.forms.paymentView.DefinePaymentView;
import com.sylelix.epodroznik.android.ui.components.forms.paymentView.DefinePaymentViewController;
import com.sylelix.epodroznik.android.ui.components.reservationsummary.RegulationsController;
import com.sylelix.epodroznik.android.ui.components.reservationsummary.ReservationSummaryView;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.ExceptionCauseFormatter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.android.webservice.task.MakeOrderTask;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSCompanyData;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSMoneyBoxInsufficientFundsException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSMoneyboxDisabledException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiCommitResrvationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPayerException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiPromoCodeValidationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiSendTicketsException;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSValidationException;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Serves as payment-intent manager, where executeIntent starts the payment screen under
 * REQUEST_PAY_FOR_RESERVATION. It is also a web-service activity whose executeTask and
 * onWebServiceException are keyed by the TASK_ codes below.
 */
public class TicketBuyPayActivity extends MainStateActivity implements IPaymentIntentManager, IWebServiceActivity {

	/**
	 * Boolean intent extra, read in onCreate with a default of true and handed to
	 * retrieveComponenets.
	 */
	public static final String SHOW_PROMO_CODES_FORM_KEY = "SHOW_PROMO_CODES_FORM_KEY";
	
	/**
	 * COMMIT_DATA_KEY carries the Serializable ReservationOrder that PromoCodeTask re-submits with
	 * a code. RESERVATION_ID_KEY carries a Long; when it is present the order payment data is
	 * loaded, and when absent only the money box sync runs.
	 */
	public static final String COMMIT_DATA_KEY = "COMMIT_DATA_KEY";
	public static final String RESERVATION_ID_KEY = "RESERVATION_ID_KEY";
	
	/**
	 * These request codes let onActivityResult tell a payment-screen result from a money box
	 * recharge result.
	 */
	private static final int REQUEST_PAY_FOR_RESERVATION = 7;
	private static final int REQUEST_MONEYBOX_RECHARGE = 8;	
	
	/**
	 * Negative task ids passed to executeTask and the exception handlers. Only TASK_PAYMENT_DATA
	 * and TASK_MONEYBOX_SYNC can be started through executeTask; the rest only label where an
	 * error came from.
	 */
	private static final int TASK_PAYMENT_DATA = -4;
	private static final int TASK_REGISTER_PAYMENT = -5;
	private static final int TASK_PAY_FOR_TICKET = -6;
	private static final int TASK_MONEYBOX_SYNC = -10;
	private static final int TASK_PROMOCODE = -12;
	
	/**
	 * Bundle key under which the whole ActivityStateData is serialized in onSaveInstanceState.
	 */
	private static final String STATE_DATA_BUNDLE_KEY = "PAYMENT_DATA_FOR_CONTROLLER_INTENT_KEY";
	public static final String TICKET_BUY_PAY_ACTIVITY_LOG_TAG = "TicketBuyPayActivity";
	
	/**
	 * Immutable snapshot of the payment progress. Each with... method returns a new copy with one
	 * field replaced, so callers must reassign activityStateData or the change is lost. Being
	 * Serializable lets the whole state go into the Bundle, which works only while its three field
	 * types serialize too.
	 */
	private static class ActivityStateData implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		final PaymentData paymentData;
		final OrderPaymentData orderPaymentData;
		final ReservationOrder reservationOrder;
		
		/**
		 * The parameter named paymentFormData is stored as orderPaymentData.
		 */
		public ActivityStateData(PaymentData paymentData,
				OrderPaymentData paymentFormData,
				ReservationOrder reservationOrder) {
			super();
			this.paymentData = paymentData;
			this.orderPaymentData = paymentFormData;
			this.reservationOrder = reservationOrder;
		}
		
		/**
		 * Used when no saved state exists; all three fields stay null until the intent and the web
		 * service fill them.
		 */
		private ActivityStateData() {
			this.paymentData = null;
			this.orderPaymentData = null;
			this.reservationOrder = null;
		}
		
		public static ActivityStateData empty() {
			return new ActivityStateData();
		}
		
		public ActivityStateData withPaymentData(PaymentData paymentData) {
			return new ActivityStateData(paymentData, orderPaymentData, reservationOrder);
		}
		
		public ActivityStateData withReservationOrder(ReservationOrder reservationOrder) {
			return new ActivityStateData(paymentData, orderPaymentData, reservationOrder);
		}
		
		public ActivityStateData withOrderPaymentData(OrderPaymentData orderPaymentData) {
			return new ActivityStateData(paymentData, orderPaymentData, reservationOrder);
		}
	}
	
	private PaymentDateView paymentInfoView;
	private DefinePaymentView paymentView;
	private ReservationSummaryView reservationSummaryView;
	private Button payButton;
	private Button promoCodeButton;
	private PromoCodeForm promoCodeForm;
	/**
	 * Both dialogs are read and replaced under dialogLock, in onMoneyBoxReceive and in the
	 * recharge result branch, so the in-progress and the recharged dialog are not stacked on each
	 * other.
	 */
	private TwoButtonDialog rechargeInfoDialog = null;
	private TwoButtonDialog receiverInfoDialog = null;
	
	/**
	 * Set by fillFromIntent just before executeTask(TASK_PAYMENT_DATA) runs it; it stays null when
	 * no reservation id arrived.
	 */
	protected Runnable paymentDataTask;
	
	/**
	 * Created on a background thread by PaymentTask, or rebuilt from the saved paymentData in
	 * onActivityResult when the activity was recreated in between.
	 */
	private PaymentController paymentController;
	private DefinePaymentViewController paymentViewController;
	/**
	 * Number of initial loads still running (order data and money box sync); the shared loading
	 * dialog is hidden only when it drops back to zero.
	 */
	private Integer initialTaskInprogressCounter = 0;
	
	private final Object dialogLock = new Object();

	private ActivityStateData activityStateData;
	
	public TicketBuyPayActivity() {
		super(false, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// super.onCreate may already have finished the activity; then neither the views nor the
		// state are set up.
		if(isFinishing()) {
			return;
		}
		
		// Restored state lets onActivityResult rebuild the payment controller from paymentData
		// after the activity was recreated.
		activityStateData = readStateDataFromBundle(savedInstanceState);
		if(activityStateData == null) {
			activityStateData = ActivityStateData.empty();
		}
		
		setContentView(R.layout.activity_ticket_buy_pay);
		
		Intent intent = getIntent();
		boolean showPromoCodeForm = intent.getBooleanExtra(SHOW_PROMO_CODES_FORM_KEY, true);
		// Must come before the controller is built, because this call assigns paymentView.
		retrieveComponenets(showPromoCodeForm);
	    
	    paymentViewController = new DefinePaymentViewController(this, paymentView);
	    
	    // Comes last, since it stores the reservation order and starts tasks whose results call
	    // fill, which needs the controller and the views.
	    fillFromIntent();
	}
	
	private void retrieveComponenets(boolean showPromoCodes) {
		paymentInfoView = (PaymentDateView) findViewById(R.id.activity_ticket_buy_pay_payment_info);
		paymentInfoView.setInfoVisibilty(false);
		
		payButton = (Button) findViewById(R.id.activity_ticket_buy_pay_button_pay);
		// An invalid form does nothing. A money box payment first opens a dialog comparing the
		// order price with the stored balance; that dialog can recharge or call startPayment.
		// Every other method pays at once. The handler reads orderPaymentData, so it relies on
		// fill having run.
		payButton.setOnClickListener((v) -> {
			if(!paymentViewController.isValid()) {
				return;
			}
						
			PaymentFormData paymentData = paymentViewController.getPaymentData();
			if(EPaymentMethodType.MONEYBOX.equals(paymentData.getMethod())) {
				MoneyBoxPaymentDialog moneyBoxDialog = new MoneyBoxPaymentDialog(TicketBuyPayActivity.this);
				MAccount account = new MAccount(EPApplication.getDataStore().getMoneyBoxAccount());
				moneyBoxDialog.showDialog(activityStateData.orderPaymentData.getPrice(), account.getBalance());
			} else {
				startPayment();
			}
		});
		
		promoCodeButton = findViewById(R.id.activity_ticket_buy_pay_promocode_button);
		// The lambda reads promoCodeForm at click time, so assigning it on the next line is
		// enough. Each click starts PromoCodeTask on a new single-thread executor.
		promoCodeButton.setOnClickListener(v -> Executors.newSingleThreadExecutor().execute(new PromoCodeTask(promoCodeForm.getCode())));
		
		promoCodeForm = findViewById(R.id.activity_ticket_buy_pay_promocode);
		paymentView = (DefinePaymentView) findViewById(R.id.activity_ticket_buy_pay_payment_view);
		reservationSummaryView = (ReservationSummaryView) findViewById(R.id.activity_ticket_buy_pay_relation);
		
		int color = getResources().getColor(R.color.ep_def_font_color);
		reservationSummaryView.getWholePriceCaptionView().setTextColor(color);

		reservationSummaryView.setController(new RegulationsController(this));
		
		// A missing account becomes an empty MAccount, so the selector can be filled before the
		// money box sync completes.
		MAccount account  = EPApplication.getDataStore().getMoneyBoxAccount();
		if(account == null) {
			account = new MAccount();
		}
		
		paymentView.fillPaymentMethodSelector(account);
		paymentView.setMoneyBoxSelectorVisibility(true);
		
		View promoCodeFormView = findViewById(R.id.activity_ticket_buy_pay_promocode_form);
		// The promo code form container starts hidden.
		promoCodeFormView.setVisibility(View.GONE);
		payButton.requestFocus();
	}
	
	/**
	 * Builds PaymentData from the form and the order price and stores it in the state, so it
	 * survives recreation. It then picks the invoice, reconciles the stored Payer and runs
	 * PaymentTask on a new executor.
	 */
	private void startPayment() {
		PaymentData paymentData = new PaymentData(paymentViewController.getPaymentData(), null, activityStateData.orderPaymentData.getPrice());
		activityStateData = activityStateData.withPaymentData(paymentData);
		
		Invoice invoice = null;
		// An invoice is sent only when the user chose a customer type other than NONE.
		if(EInvoiceCustomerTypeSelection.NONE != paymentViewController.getPaymentView().getInvoiceSelection()) {
			invoice = paymentViewController.getInvoice();
		}
		
		Payer payer = EPApplication.getDataStore().getPayer();
		Payer payerFromPayment = paymentViewController.getPaymentData().getPayer();
		
		// A missing or incomplete stored payer is replaced by a copy of the form payer. An
		// existing one keeps its stored id and phone; a new one gets a null id. For example, a
		// stored payer with id 5 and no surname becomes the form data with id 5 and the stored
		// phone.
		if(payer == null || payer.isMissingRequiredData()) {
			Payer currentPayer = new Payer(payer);
			
			if(payer != null) {
				Long id = payer.getId();
				String phone = payer.getPhone();
				payer = new Payer(payerFromPayment);
				payer.setId(id);
				payer.setPhone(phone);
			} else {
				payer = new Payer(payerFromPayment);
				payer.setId(null);
			}
			
			// Doc type NAME is swapped for ID with an empty document value. The payer is marked
			// dirty only if it differs from the copy taken before the change, so unchanged data is
			// not flagged.
			synchronized(payer) {
				if(invoice != null) {
					payer.fillInvoiceData(invoice);
				}
				if(EPTiDocType.NAME.equals(payer.getDocType())) {
					payer.setDocType(EPTiDocType.ID);
					payer.setIdentifyingDocValue("");					
				}
				if(!currentPayer.equals(payer))  {
					payer.setDirty(true);
				}
			}
					
			EPApplication.getDataStore().setPayer(payer);
			EPApplication.getDataStore().save();	
		} 
		// Both conditions are meant: payer is never null here, so "||" merged the invoice always.
		if(invoice != null && (payer != null && payer.isMissingInvoiceData())) {
			// A payer that has the required data but no invoice data gets the invoice merged in;
			// comparing against the oldPayer copy again limits the dirty flag to real changes.
			Payer oldPayer = new Payer(payer);
			
			payer.fillInvoiceData(invoice);
			synchronized(payer) {
				if(!oldPayer.equals(payer))  {
					payer.setDirty(true);
				}
			}
			EPApplication.getDataStore().setPayer(payer);
			EPApplication.getDataStore().save();	
		}
		
		Executor executor = Executors.newSingleThreadExecutor();
		// The payment carries the payer as typed in the form, not the merged stored one;
		// PaymentTask takes its name and email from it.
		paymentData.setPayer(payerFromPayment);
		executor.execute(new PaymentTask(paymentData, activityStateData.orderPaymentData, invoice));
	}
	
	/**
	 * Stores the order data, then merges the order payer and the holder into a copy of the stored
	 * payer, but only when that payer is incomplete. If it had no identifying document value
	 * before the merge, the holder's doc type and value are copied over.
	 */
	private void fill(OrderPaymentData orderPaymentData) {
		activityStateData = activityStateData.withOrderPaymentData(orderPaymentData);
		
		IEPDataStore dataStore = EPApplication.getDataStore();
		
		Payer payer = new Payer(EPApplication.getDataStore().getPayer());
		Payer orderPayer = orderPaymentData.getPayer();
		if(payer.isMissingRequiredData()) {
			payer.fillMissing(orderPayer);			
			boolean missingIdData = payer.getIdentifyingDocValue() == null;
			Holder h = orderPaymentData.getHolder();
			payer.fillMissing(h);
			if(missingIdData) {
				payer.setDocType(h.getDocType());
				payer.setIdentifyingDocValue(h.getIdentifyingDocValue());
			}
		}
		
		// The order's own invoice is used unless it is null, or unless it is incomplete while a
		// default exists. For example, a null order invoice with no default passes null to the
		// controller.
		Invoice invoice = orderPaymentData.getInvoiceData();
		Invoice defaultInvoice = dataStore.getDefaulInvoice();
		if(invoice == null || (invoice.isMissingRequiredData() && defaultInvoice != null)) {
			invoice = defaultInvoice; 
		}
		
		// A price of zero marks a free order: the controller is told, and the pay button shows the
		// next-button label instead of the pay label with the price.
		boolean paymentIsFree = orderPaymentData.getPrice() == 0;
		EInvoiceCustomerTypeSelection invoiceSelection = EPApplication.getDataStore().getLastInvoiceCustomerTypeSelection();
		if(invoiceSelection == null) {
			invoiceSelection = EInvoiceCustomerTypeSelection.NONE;
		}
		paymentViewController.fill(payer, orderPaymentData.getHolder(), invoice, orderPaymentData.getInvoiceDataObligation(), invoiceSelection, paymentIsFree);
		
		reservationSummaryView.fill(orderPaymentData.getTicketOrders());
		
		ReservationOrder reservationOrder = activityStateData.reservationOrder;
		// A promo code is shown only when a reservation order came with the intent.
		reservationSummaryView.setPriceValue(orderPaymentData.getPrice(), orderPaymentData.getPriceBeforePromo(), orderPaymentData.getOrderFee(), reservationOrder != null ? reservationOrder.getPromoCode() : null);
		if(paymentIsFree) {
			payButton.setText(getString(R.string.ep_str_button_next));
		} else {
			payButton.setText(getString(R.string.ep_str_pay_ticket_pay_button) + " " + PriceUtils.formatPrize(orderPaymentData.getPrice()));
		}
				
		paymentInfoView.fill(orderPaymentData.getPaymentTimeout(), null);
	}
	
	/**
	 * Copies stick number, stick count and the display flag from the intent's ticket orders onto
	 * each freshly loaded ticket that isSameStick matches, so the summary groups legs as the
	 * earlier screen did. Later matches overwrite earlier ones, and without a reservation order
	 * nothing changes.
	 */
	private void updateOrderData(OrderPaymentData orderPaymentData) {
		ReservationOrder reservationOrder = activityStateData.reservationOrder;
		
		if(reservationOrder != null) {
			for(TicketPaymentData data : orderPaymentData.getTicketOrders()) {
				List<TicketOrder> list = reservationOrder.getTicketOrderList();
				for(TicketOrder o : list) {                          
					if(data.isSameStick(o)) {
						data.setStickNo(o.getStickNo());
						data.setStickCount(o.getStickCount());
						data.setDisplaySimpleSticksAsOne(o.getDisplaySimpleSticksAsOne());
					}
				}
			}
		}
	}

	@Override
	protected void onMoneyBoxReceive(Context context, MAccount moneyBoxAccount, int amount) {
		paymentView.fillPaymentMethodSelector(moneyBoxAccount);
		
		synchronized(dialogLock) {
			if(rechargeInfoDialog != null) {
				rechargeInfoDialog.getDialogWindow().dismiss();
				rechargeInfoDialog = null;			
			}
			
			showMoneyBoxRechargedInfoDialog(amount);
		}
	}
	
	private void showMoneyBoxRechargedInfoDialog(int moneyBoxBalance) {
		String info = getString(R.string.ep_str_moneybox_recharged_info_no_pending_reservations, 
			PriceUtils.formatPrizeWithoutCurrency(moneyBoxBalance));
	    
		TextView textView = new TextView(this);
	    textView.setText(Html.fromHtml(info));
	    textView.setTextAppearance(this, R.style.TextView);
	    
	    receiverInfoDialog = DialogUtils.createTwoButtonDialog(this, null, null);
	    receiverInfoDialog.setTitle(R.string.ep_str_moneybox_recharged_dialog_title);
	    receiverInfoDialog.setContent(textView, 0);
	    receiverInfoDialog.setButtonsLabels(getString(R.string.ep_str_button_close), null);
	    // Button 1 closes the dialog and clears the field, so the recharge result branch may show
	    // its own dialog again.
	    receiverInfoDialog.setOnButtonClickListener((dialog, buttonNo, context) -> {
	    	switch (buttonNo) {
				case 1: {
					receiverInfoDialog.getDialogWindow().dismiss();
					receiverInfoDialog = null;
				}
		    	default:
		    		break;
	    	}
		});
	     
	    receiverInfoDialog.show();
	}
	
	/**
	 * Reuses an existing dialog if there is one. Any button restarts the task stack into the open
	 * recharges screen and finishes this activity.
	 */
	private void showRechargeInfoDialog() {
	    TextView textView = new TextView(this);
	    textView.setText(R.string.ep_str_moneybox_recharge_in_progress_info_payment_in_progress);
	    textView.setTextAppearance(this, R.style.TextView);
	    
	    if(rechargeInfoDialog == null) {
	    	rechargeInfoDialog = DialogUtils.createTwoButtonDialog(this, null, null);
	    }
	    rechargeInfoDialog.setTitle(R.string.ep_str_moneybox_recharge_in_progress_title);
	    rechargeInfoDialog.setContent(textView, -1);
	    rechargeInfoDialog.setButtonsLabels(getString(R.string.ep_str_button_close), null);
	    rechargeInfoDialog.setOnButtonClickListener((dialog, buttonNo, context) -> {
			dialog.getDialogWindow().dismiss();
			ActivityUtils.restartStack(this);
			Intent intent = new Intent(TicketBuyPayActivity.this, MoneyBoxOpenRechargesActivity.class);
			startActivity(intent);
			finish();
		});
	     
	    rechargeInfoDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		PaymentData paymentData = activityStateData.paymentData;
		
		switch(requestCode) {
		  case REQUEST_PAY_FOR_RESERVATION: {
		    // A cancelled payment falls through to break and does nothing.
		    if(resultCode != RESULT_CANCELED) {
		    	// If both the controller and the saved paymentData are missing, the event is only
		    	// logged. If only the controller is missing, as after recreation, it is rebuilt
		    	// from paymentData.
		    	if(paymentController == null && paymentData == null) {
		    		Log.w(TICKET_BUY_PAY_ACTIVITY_LOG_TAG, "Payment controller and payment data are null on activity result");
		    		return;
		    	} else if(paymentController == null) {
			    	this.paymentController = PaymentController.getInstace(paymentData);
		    	}
		    			    	
		    	PaymentController paymentController = this.paymentController;
		    	// getInstace may still yield null; the error dialog's button then leads to the
		    	// ticket details.
		    	if(paymentController == null) {
		    		Log.e(TICKET_BUY_PAY_ACTIVITY_LOG_TAG, "Payment controller is null on activity result");
		    		getInProgressComponentsManager().showErrorDialog((new Spannable.Factory()).newSpannable(getString(R.string.ep_str_ticket_payment_result_ticket_sync_error)), (dialog, buttonNo, context) -> goToTickets());
		    		return;
		    	}
		    	ConfirmPaymentData confirmData = paymentController.getPaymentResult(data);
		    	handleConfirmPayment(confirmData, paymentController);
		    	return;
		    }
		    break;
		  }
		  case REQUEST_MONEYBOX_RECHARGE: {
		  		// After a successful recharge, the in-progress dialog appears unless the recharged
		  		// dialog from onMoneyBoxReceive is already visible; the check and the show share
		  		// dialogLock.
		  		if(resultCode == RESULT_OK) {
		  			synchronized (dialogLock) {
						if (receiverInfoDialog == null || !receiverInfoDialog.isShowing()) {
							showRechargeInfoDialog();
						} 
					}
		  		} 
		  	  return;
		  }
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		writeStateDataToBundle(savedInstanceState);
	}
	
	private void writeStateDataToBundle(Bundle bundle) {
		if(bundle == null) {
			return;
		}
		
		bundle.putSerializable(STATE_DATA_BUNDLE_KEY, activityStateData);
	}
	
	/**
	 * A null bundle or a missing key yields null, which onCreate replaces with empty state. On API
	 * 33 and later the typed getSerializable overload is used.
	 */
	private ActivityStateData readStateDataFromBundle(Bundle bundle) {
		ActivityStateData paymentData = null;
		
		if(bundle == null) {
			Log.d(TICKET_BUY_PAY_ACTIVITY_LOG_TAG, "No bundle to read payment data from");
			return paymentData;
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			paymentData = (ActivityStateData)bundle.getSerializable(STATE_DATA_BUNDLE_KEY);
		} else {
			paymentData = bundle.getSerializable(STATE_DATA_BUNDLE_KEY, ActivityStateData.class);
		}
		
		return paymentData;
	}
	
	/**
	 * On success, a WS callable asks the controller for the final status, syncs the reservation
	 * when the status is DONE, and posts a result dialog; on failure an error dialog is shown.
	 * DONE with an updated reservation gives the success text, the ID hint and the watermark list.
	 * DONE whose sync failed or threw gives the sync error text. Any other status gives the
	 * payment error text. Every dialog button leads to the ticket details.
	 */
	private void handleConfirmPayment(ConfirmPaymentData confimData, PaymentController paymentController) {
		if(confimData.isSuccess()) {
			getWSTaskManager().executeCallable(new Callable<Boolean> () {

				@Override
				public Boolean call() throws Exception {
					
					getInProgressComponentsManager().showInProgressDialog(getString(R.string.ep_str_waiting_for_payment));
					
					boolean error = true;
					try {
						OrderPaymentData orderPaymentData = activityStateData.orderPaymentData;
						EPaymentStatus status = (EPaymentStatus) paymentController.getPaymentTask(orderPaymentData.getId(), confimData).call();
						
						boolean punchedReservationNo = false;
						if(EPaymentStatus.DONE == status) {
							try {
								punchedReservationNo = TicketSyncAdapter.syncReservation(orderPaymentData.getId()).isReservationUpdated();
							} catch(Exception e) {
								punchedReservationNo = false;
							}
						}
						
						// Counts as a sync error unless the sync reported an update; a sync
						// exception counts the same way.
						final boolean syncError = punchedReservationNo == false;
						runOnUiThread(() -> {
							// The invoice and the last selection are saved whatever the status
							// turned out to be.
							saveInvoice();
							
							TwoButtonDialog dialog = DialogUtils.createTwoButtonDialog(TicketBuyPayActivity.this, null, null);
							dialog.setButtonsLabels(getString(R.string.ep_str_button_ok), null);
							LayoutInflater inflater = LayoutInflater.from(dialog.getDialogWindow().getContext());
							View content = inflater.inflate(R.layout.ticket_important_info, null);
							dialog.setContent(content, R.id.ticket_important_info);
						
							TextView resultInfoView = (TextView)(dialog.getContent().findViewById(R.id.ticket_payment_result_info));
							TextView watermarkInfoView = (TextView)(dialog.getContent().findViewById(R.id.ticket_important_info_watermark));
							
							String resultStr = null;
							if(!syncError && EPaymentStatus.DONE == status) {
								OrderPaymentData paidOrderData = activityStateData.orderPaymentData;
								resultStr = getString(R.string.ep_str_ticket_payment_result_success);
														
								// The reminder to bring an ID is hidden when the holder is
								// identified by NAME.
								if(EPTiDocType.NAME.equals(paidOrderData.getHolder().getDocType())) {
									dialog.getContent().findViewById(R.id.ticket_important_info_take_id).setVisibility(View.GONE);
								} else {
									dialog.getContent().findViewById(R.id.ticket_important_info_take_id).setVisibility(View.VISIBLE);
								}
								
								// Reads the tickets from the local store, which the sync above has
								// just refreshed.
								Spanned watermarksDescription = getWatermarksDescription(EPApplication.getWatermarksStore(), EPApplication.getDataStore().getReservation(paidOrderData.getId()).getTickets());
								if(watermarksDescription != null) {
									watermarkInfoView.setText(watermarksDescription);
									watermarkInfoView.setVisibility(View.VISIBLE); 
								} else {
									watermarkInfoView.setVisibility(View.GONE);
								}
							} else if(EPaymentStatus.DONE == status) {
								resultStr = getString(R.string.ep_str_ticket_payment_result_ticket_sync_error);
								watermarkInfoView.setVisibility(View.GONE); 
							} else {
								resultStr = getString(R.string.ep_str_ticket_payment_result_error);
								watermarkInfoView.setVisibility(View.GONE); 
							}
							
							resultInfoView.setText(Html.fromHtml(resultStr));
							
					
							dialog.setOnButtonClickListener((dialog1, which, context) -> goToTickets());
							dialog.show();
						});
						
						// Reached only if nothing threw. Exceptions go to
						// handleExceptionInGUIThread as TASK_PAY_FOR_TICKET, and the progress
						// dialog is hidden in every case.
						error = false;
					} catch(Exception e) {
						getInProgressComponentsManager().handleExceptionInGUIThread(e, TASK_PAY_FOR_TICKET, TicketBuyPayActivity.this);
					} finally {
						getInProgressComponentsManager().hideInProgressDialog();
					}
					return error == false;
				}
				
				// Builds HTML from an intro, one bullet per ticket with an active watermark
				// (reveal date, hour, then from » to stop names), and a closing text. It returns
				// null when no ticket should have a watermark. A flagged ticket whose watermark is
				// not active still gives the intro and closing with no bullets. For example, two
				// tickets, one flagged and active, give a single bullet.
				private Spanned getWatermarksDescription(IWaterMarkStore watermarkStore,  List<Ticket> ticketData) {
					StringBuilder msg = new StringBuilder(getString(R.string.ep_ticket_important_info_watermark_info1));
					
					boolean revealWatermarkExists = false;
					for(Ticket ticket : ticketData) {						
						revealWatermarkExists |= ticket.getShouldHaveWatermark();
						Watermark watermark = watermarkStore.getWatermarkPassword(ticket.getTicketId());
						
						if(WatermarkUtils.isWatermarkActive(watermark)) {
							msg.append("<br/>&#8226; <b>");
							msg.append(DateUtils.formatDateWithoutTimeWithMonthNames(watermark.getRevealDate()));
							msg.append("</b>, ");
							msg.append(getString(R.string.ep_string_watermark_pay_summary_s1));
							msg.append(" <b>");
							msg.append(DateUtils.formatHourAndMinute(watermark.getRevealDate()));
							msg.append("</b> ");
							
							msg.append("(");
							msg.append(ticket.getConnection().getFromStop().getStopName());
							msg.append(" &raquo; ");
							msg.append(ticket.getConnection().getToStop().getStopName());
							msg.append(")");
						}
					}
					msg.append("<br/><br/>").append(getString(R.string.ep_ticket_important_info_watermark_info2));
					
					return revealWatermarkExists == false ? null : Html.fromHtml(msg.toString()); 
				}
			});
		} else {
			Spanned errorText = Html.fromHtml(getString(R.string.ep_str_ticket_payment_result_error));
			getInProgressComponentsManager().showErrorDialog(errorText);
		}
	}
	
	/**
	 * The reservation order may be null. Without a reservation id only the money box sync is
	 * started, and the form stays empty.
	 */
	private void fillFromIntent() {
		Intent intent = getIntent();
		
		ReservationOrder reservationOrder = (ReservationOrder)intent.getSerializableExtra(COMMIT_DATA_KEY);
		activityStateData = activityStateData.withReservationOrder(reservationOrder);
		
		Long reservationId = (Long)intent.getSerializableExtra(RESERVATION_ID_KEY);
		if(reservationId != null) {
			paymentDataTask = createOrderPaymentTask(reservationId);
			executeTask(TASK_PAYMENT_DATA);
		}
		executeTask(TASK_MONEYBOX_SYNC);
	}
	
	/**
	 * Keeps the stored invoices free of overlaps. If stored A holds less data than new B, A is
	 * removed and B inherits A's default flag. If a stored C holds more data than B, B is not
	 * added. Equal entries are skipped. The last selection is recorded in all cases, NONE
	 * included.
	 */
	private void saveInvoice() {
		EInvoiceCustomerTypeSelection invoiceSelection = paymentViewController.getInvoiceCustomerTypeSelection();
		IEPDataStore dataStore = EPApplication.getDataStore();
		
		if(invoiceSelection != EInvoiceCustomerTypeSelection.NONE) {
			Invoice invoice = paymentViewController.getInvoice();
			boolean invoiceFound = false;
			if(invoice != null) {
				Iterator<Invoice> it = dataStore.getInvoicesList().iterator();
				
				// Stored invoices holding less data are replaced; one holding more data makes this one redundant
				while(it.hasNext()) {
					Invoice invoiceToCompare = it.next();
					if(invoiceToCompare.equals(invoice)) {
						continue;
					}

					if(invoiceToCompare.equalsOrLessData(invoice)) {
						invoice.setDefault(invoiceToCompare.isDefault());
						dataStore.removeInvoice(invoiceToCompare);
					} else if(invoice.equalsOrLessData(invoiceToCompare)) {
						invoiceFound = true;
					}
				}

				if(!invoiceFound && !dataStore.getInvoicesList().contains(invoice)) {
					dataStore.addInvoice(invoice);
					dataStore.save();
				}
			}
		}
		
		dataStore.setLastInvoiceCustomerTypeSelection(invoiceSelection);
	}

	@Override
	public void executeIntent(Intent intent) {
		startActivityForResult(intent, REQUEST_PAY_FOR_RESERVATION);
	}

	/**
	 * Opens the details of this order's id and finishes; orderPaymentData must already be set.
	 */
	private void goToTickets() { 
		Intent intent = new Intent(this, TicketDetailsActivity.class);
		intent.putExtra("RESERVATION_STRING", activityStateData.orderPaymentData.getId());

		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		startActivity(intent);
		
		finish();
	}
	
	@Override
	public boolean userAccountRequired() {
	  return true;
	}
	
	/**
	 * The amount becomes the suggested default on the recharge screen; saving the transaction is
	 * turned off there. The result comes back as REQUEST_MONEYBOX_RECHARGE.
	 */
	private void goMoneyBoxRecharge(Integer amount) {
		Intent intent = new Intent(this, MoneyBoxRechargeActivity.class);
		intent.putExtra("INTENT_KEY_DEFAULT_AMOUNT", amount);
		intent.putExtra("INTENT_ALLOW_SAVE_TRANSACTION", false);

		startActivityForResult(intent, REQUEST_MONEYBOX_RECHARGE);
	}
	
	/**
	 * The Runnable blocks its worker thread on future.get for the WS callable, with the
	 * initial-load counter raised around it. fill runs on the UI thread only for non-null data,
	 * and errors are reported as TASK_PAYMENT_DATA.
	 */
	private Runnable createOrderPaymentTask(long id) {
		return () -> {
			showInitialTasksInprogress();

			try {
				OrderPaymentDataTask dataTask = new OrderPaymentDataTask(id);
				Future<?> future = getWSTaskManager().executeCallable(dataTask);
				OrderPaymentData orderPaymentData = (OrderPaymentData) future.get();
				updateOrderData(orderPaymentData);
			
				if(orderPaymentData != null) {
					runOnUiThread(() -> fill(orderPaymentData));
				}
			} catch(Exception e) {
				getInProgressComponentsManager().handleExceptionInGUIThread(e, TASK_PAYMENT_DATA, TicketBuyPayActivity.this);
			} finally {
				hideInitialTasksInprogress();
			}
		};
	}

	@Override
	public boolean executeTask(int taskCode) {
		switch(taskCode) {
		case TASK_PAYMENT_DATA:
			getWSTaskManager().executeGUITask(paymentDataTask);
			return true;
		case TASK_MONEYBOX_SYNC:
			Runnable task = new MoneyBoxSync();
			getWSTaskManager().executeGUITask(task);
			return true;
		default:
			return false;	
		}
	}

	@Override
	public void onWebServiceException(Exception exception, int taskId) {
		OnDialogResultListener listener = (dialog, buttonNo, context) -> goBackToSearchingParamsActivity();
		
		try {
			getInProgressComponentsManager().handleCommonException(exception, taskId);
		} catch(PWSTiCommitResrvationException e) {
			Spanned genericMessage = ExceptionCauseFormatter.formatPWSTiCommitResrvationException(e);
			getInProgressComponentsManager().showErrorDialog(genericMessage, listener);
		} catch(PWSTiReservationException e) {
			Spanned genericMessage = ExceptionCauseFormatter.formatPWSTiReservationException(e, true);
			getInProgressComponentsManager().showErrorDialog(genericMessage, listener);
		} catch(PWSValidationException e) {
			Spanned genericMessage = ExceptionCauseFormatter.formatPWSValidationExcpetion(e);
			getInProgressComponentsManager().showErrorDialog(genericMessage);
		} catch(PWSTiSendTicketsException e) {
			Spanned genericMessage = ExceptionCauseFormatter.formatPWSTiSendTicketsExceptionForInvoice(e);
			getInProgressComponentsManager().showErrorDialog(genericMessage);
		} catch(PWSTiPayerException e) {
			Spanned genericMessage = ExceptionCauseFormatter.formatPWSTiPayerException(e);
			getInProgressComponentsManager().showErrorDialog(genericMessage, listener);
		} catch(PWSMoneyboxDisabledException e) {
			getInProgressComponentsManager().showErrorDialog(getString(R.string.ep_str_payment_error_moneybox_disabled));
		} catch(PWSMoneyBoxInsufficientFundsException e) {
			getInProgressComponentsManager().showErrorDialog(getString(R.string.ep_str_payment_error_moneybox_insufficient_funds));
		} catch(PWSTiPromoCodeValidationException e) {
				runOnUiThread(() -> {
					promoCodeForm.setError(e.getData().getErrorMessage());
				});
		} catch(Exception e) {
			getInProgressComponentsManager().handleUncaughtException(e);
		}
	}
	
	/**
	 * Each start increments the counter and shows the loading dialog again; each end decrements it
	 * and hides the dialog only at zero. So with the order load and the money box sync running in
	 * parallel, the dialog stays up until both end.
	 */
	private void showInitialTasksInprogress() {
		synchronized(initialTaskInprogressCounter) {
			++initialTaskInprogressCounter;
			
			getInProgressComponentsManager().showInProgressDialog(getString(R.string.ep_str_data_load_in_progress));
		}
	}
	
	private void hideInitialTasksInprogress() {
		synchronized(initialTaskInprogressCounter) {
			--initialTaskInprogressCounter;
			if(initialTaskInprogressCounter == 0) {
				getInProgressComponentsManager().hideInProgressDialog();
			}
		}
	}
	
	/**
	 * CLEAR_TOP returns to an existing search screen in the stack and drops the activities above
	 * it.
	 */
	private synchronized void goBackToSearchingParamsActivity() {
		Intent intent = new Intent(this, ConnectionSearchParamsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Fetches the detailed reservation for the id and the current user, numbers its tickets by
	 * stick, and computes the order prices.
	 */
	private class OrderPaymentDataTask implements Callable<OrderPaymentData> {
		
		private final Long reservationId;
		
		public OrderPaymentDataTask(Long reservationId) {
			this.reservationId = reservationId;
		}
		
		@Override
		public OrderPaymentData call() throws Exception {
			PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
			PWSTiReservationId reservationId = new PWSTiReservationId(this.reservationId);
			
			TicketDetailedReservation detailedReservation = DataModelConverter.convertTicketDetailedReservation(WebServiceHelper.getWebService().getDetailedReservation(reservationId, userInfo));
			
			TiConnection lastConnection = null;
			int stickNo = -1;
			List<TicketPaymentData> ticketDataForController = new ArrayList<TicketPaymentData>();
			int sticksCount = getSticksCount(detailedReservation.getTickets());
			
			// stickNo starts at -1 and grows whenever a ticket's connection is not the same stick
			// as the previous one. For example, connections A, A, B get stick numbers 0, 0, 1;
			// every item carries the total count 2.
			for(int i = 0, len = detailedReservation.getTickets().size(); i < len; ++i) {
				Ticket ticket = detailedReservation.getTickets().get(i);
				
				if(lastConnection == null || !lastConnection.isSameStick(ticket.getConnection())) {
					stickNo++;
				}
				lastConnection = ticket.getConnection();
				
				TicketPaymentData ticketDataForPayment = TicketPaymentData.createForTicket(ticket);
				ticketDataForPayment.setStickNo(stickNo);
				ticketDataForPayment.setStickCount(sticksCount);
				ticketDataForController.add(ticketDataForPayment);
			}
			
			OrderPaymentData orderPaymentData = new OrderPaymentData();
			// The holder comes from the first ticket, so the reservation must contain at least
			// one.
			orderPaymentData.setHolder(detailedReservation.getTickets().get(0).getHolder());
			orderPaymentData.setId(detailedReservation.getReservation().getId());
			orderPaymentData.setInvoiceData(detailedReservation.getReservation().getInvoiceData());
			orderPaymentData.setOrderFee(detailedReservation.getReservation().getOrderFee());
			orderPaymentData.setPayer(detailedReservation.getPayer());
			orderPaymentData.setPriceBeforePromo(getTotalPriceBeforePromo(detailedReservation));
			orderPaymentData.setPrice(getTotalPrice(detailedReservation));
			orderPaymentData.setPaymentTimeout(detailedReservation.getReservation().getPaymentTimeout());
			orderPaymentData.setInvoiceDataObligation(detailedReservation.getReservation().getInvoiceDataObligation());
			orderPaymentData.setTicketOrders(ticketDataForController);
			
			return orderPaymentData;
		}
		
		/**
		 * Ticket prices plus the order fee, with a null fee counted as 0. For example, tickets
		 * 3000 plus fee 200 give 3200, and a promo value of 500 makes getTotalPrice 2700.
		 */
		private int getTotalPriceBeforePromo(TicketDetailedReservation reservation) {
			Integer orderFee = reservation.getReservation().getOrderFee();
			orderFee = orderFee != null ? orderFee : 0;
			return TicketUtils.getReservationPrice(reservation) + orderFee;
		}
		
		private int getTotalPrice(TicketDetailedReservation reservation) {
			if(reservation.getReservation().getTotalPricePromoValue() != null) {
				return getTotalPriceBeforePromo(reservation) - reservation.getReservation().getTotalPricePromoValue();
			} else {
				return getTotalPriceBeforePromo(reservation);
			}
		}

		/**
		 * Counts 1 plus the number of neighbouring tickets whose connections differ; a
		 * single-ticket or empty list yields 1.
		 */
		private int getSticksCount(List<Ticket> tickets) {
			TiConnection current, next;
			int sticksCount = 1;
			for(int i = 0, len = tickets.size() - 1; i < len; ++i) {
				current = tickets.get(i).getConnection();
				next = tickets.get(i + 1).getConnection();
				
				if(!current.isSameStick(next)) {
					++sticksCount;
				}
			}
			return sticksCount;
		}
	}
	
	private class PaymentTask implements Runnable {
		
		private final PWSUserInfo wsUser;
		
		private final PaymentData data;
		private final OrderPaymentData orderPaymentData;
		private final Invoice invoiceData;
				
		public PaymentTask(PaymentData data, OrderPaymentData orderPaymentData, Invoice invoiceData) {
			// The user info is converted once, in the constructor, on the thread that creates the
			// task.
			this.wsUser = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
			this.data = data;
			this.orderPaymentData = orderPaymentData;
			this.invoiceData = invoiceData;
		}

		@Override
		public void run() {
			PWSTiReservationId reservationId = new PWSTiReservationId();
			reservationId.setId(orderPaymentData.getId());
			getInProgressComponentsManager().showInProgressDialog(getString(R.string.ep_str_registering_payment));
			
			try {
				if(invoiceData != null) {
					PWSCompanyData wsInvoiceData = DataModelConverter.convertInvoiceData(invoiceData);
					WebServiceHelper.getWebService().setInvoiceForOrder(reservationId, wsInvoiceData, wsUser);
				}
				
				paymentController = PaymentController.getInstace(data);
				Payer payer = data.getPayer();
				// The client name is the forename and surname joined by one space, taken from the
				// form payer set in startPayment.
				String clientName = payer.getForename() + " " + payer.getSurname();
				String email = payer.getEmail();
				paymentController.getRegisterPaymentTask(orderPaymentData.getId(), clientName, email).call();
				
				runOnUiThread(() -> {
					Intent intent = paymentController.getIntent(TicketBuyPayActivity.this);
					if(intent != null) {
						startActivityForResult(intent, REQUEST_PAY_FOR_RESERVATION);
					} else {
						ConfirmPaymentData result = paymentController.getPaymentResult(null);
						handleConfirmPayment(result, paymentController);
					}
				});
				
				// Runs on this thread while the posted UI work may already be running.
				UserDataSynchronizer.synchronizeUserData();
			} catch (Exception e) {
				onWebServiceException(e, TASK_REGISTER_PAYMENT);
			} finally {
				getInProgressComponentsManager().hideInProgressDialog();
			}
		}
	}
	
	/**
	 * Puts the code into the intent's reservation order, which must be present, and re-submits it
	 * with MakeOrderTask to get a new reservation id. It then loads that reservation's payment
	 * data. On success it clears the form error and disables the form and button, so only one code
	 * is applied. Failures, including promo validation, go to onWebServiceException as
	 * TASK_PROMOCODE.
	 */
	private class PromoCodeTask implements Runnable {
		private final String promoCode;
		
		public PromoCodeTask(String promoCode) {
			this.promoCode = promoCode;
		}

		@Override
		public void run() {
			getInProgressComponentsManager().showInProgressDialog(getString(R.string.ep_str_promocode_promo_task_in_progress));
			User user = EPApplication.getDataStore().getUser();
			Payer payer =  EPApplication.getDataStore().getPayer();
			
			activityStateData.reservationOrder.setPromoCode(promoCode);
			
			MakeOrderTask makeOrderTask = new MakeOrderTask(activityStateData.reservationOrder, user, payer);
			Future<?> makeOrderFuture = getWSTaskManager().executeCallable(makeOrderTask);
			
			try {
				Long id = (Long) makeOrderFuture.get();
				
				OrderPaymentDataTask dataTask = new OrderPaymentDataTask(id);
				Future<?> future = getWSTaskManager().executeCallable(dataTask);
				OrderPaymentData orderPaymentData = (OrderPaymentData) future.get();
				updateOrderData(orderPaymentData);
			
				if(orderPaymentData != null) {
					runOnUiThread(() -> {
						promoCodeForm.setError(null);
						promoCodeForm.setEnabled(false);
						promoCodeButton.setEnabled(false);
						fill(orderPaymentData);
					});
				}
			} catch (Exception e) {
				onWebServiceException(e, TASK_PROMOCODE);
			} finally {
				getInProgressComponentsManager().hideInProgressDialog();
			}			
		}
	}
	
	/**
	 * A disabled money box leaves a disabled entry in the selector instead of showing an error
	 * dialog; other failures are reported as TASK_MONEYBOX_SYNC.
	 */
	private class MoneyBoxSync implements Runnable {

		@Override
		public void run() {
			showInitialTasksInprogress();
			try {
				MoneyboxSyncAdapter.syncAcount();
				runOnUiThread(() -> paymentView.fillPaymentMethodSelector(EPApplication.getDataStore().getMoneyBoxAccount()));
			} catch(PWSMoneyboxDisabledException e) {
				runOnUiThread(() -> paymentView.fillPaymentMethodSelectorWithDisabledMoneyBox());
				
			} catch(Exception e) {
				onWebServiceException(e, TASK_MONEYBOX_SYNC);
			} finally {
				hideInitialTasksInprogress();
			}
		}
	}

	/**
	 * Suggests recharging the shortfall: price minus current balance, for example 2700 − 1000 =
	 * 1700 as the default amount. Confirming calls the activity's startPayment.
	 */
	private class MoneyBoxPaymentDialog extends MoneyBoxDialog {

		public MoneyBoxPaymentDialog(Context context) {
			super(context);
		}

		@Override
		public void goToRecharge() {
			MAccount account = new MAccount(EPApplication.getDataStore().getMoneyBoxAccount());
			goMoneyBoxRecharge(activityStateData.orderPaymentData.getPrice() - account.getBalance());			
		}

		@Override
		public void startPayment() {
			TicketBuyPayActivity.this.startPayment();
		} 
	}
}
