package com.sylelix.epodroznik.android.payment;

import android.content.Context;
import android.content.Intent;

import com.sylelix.epodroznik.android.DI;
import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.EPTiPaymentForm;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.android.webservice.task.ConfirmPaymentTask;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.concurrent.Callable;

import pl.allelin.p24lib.P24Config;
import pl.allelin.p24lib.P24Payment;
import pl.allelin.p24lib.P24PaymentResult;
import pl.allelin.p24lib.TransferActivity;

/**
 * Pays through Przelewy24. Registering the payment on the server gives the gateway's token (kept
 * as the payment's session id); the payment library's TransferActivity shows the gateway with it,
 * and its result is then confirmed on the server, which asks the gateway whether the order is paid.
 */
public class P24PaymentController extends PaymentController {

	private static final String EXTRA_CONFIG = "custom_p24_config";
	private static final String EXTRA_PAYMENT = "custom_p24_payment";
	private static final String EXTRA_RESULT = "custom_p24_payment_result";

	private static final String SANDBOX_URL = "https://sandbox.przelewy24.pl/m/";
	private static final String CURRENCY = "PLN";

	public P24PaymentController(PaymentData pData) {
		super(pData);
	}

	@Override
	public Intent getIntent(Context context) {
		P24Config config = new P24Config();
		if (DI.INSTANCE.getAppProperties().getP24sandbox()) {
			config.setP24Url(SANDBOX_URL);
		}

		PaymentData paymentData = getPaymentData();
		P24Payment payment = new P24Payment();
		payment.setToken(paymentData.getSessionId());
		payment.setAmount(paymentData.getPrice());
		payment.setCurrency(CURRENCY);
		if (paymentData.getPayer() != null) {
			payment.setClientEmail(paymentData.getPayer().getEmail());
			payment.setClientName(paymentData.getPayer().getForename() + " " + paymentData.getPayer().getSurname());
		}

		Intent intent = new Intent(context, TransferActivity.class);
		intent.putExtra(EXTRA_CONFIG, config);
		intent.putExtra(EXTRA_PAYMENT, payment);
		return intent;
	}

	/**
	 * The gateway's result as the payment screen returned it; no result (the screen was left)
	 * counts as not paid.
	 */
	@Override
	public ConfirmPaymentData getPaymentResult(Intent data) {
		ConfirmPaymentData result = new ConfirmPaymentData();
		result.setForm(EPTiPaymentForm.P24);
		result.setEpSessionId(getPaymentData().getSessionId());

		P24PaymentResult p24Result = data != null ? (P24PaymentResult) data.getSerializableExtra(EXTRA_RESULT) : null;
		if (p24Result == null) {
			result.setSuccess(false);
			return result;
		}
		result.setSuccess(p24Result.isOk());
		result.setErrorDescritpion(p24Result.getStatusMessage());
		result.setPaymentFormSessionId(p24Result.getSessionId());
		result.setOrderId(p24Result.getOrderId());
		result.setOrderFullId(p24Result.getOrderIdFull());
		result.setAmount(p24Result.getAmount());
		return result;
	}

	/**
	 * Called with the client's name and e-mail; the gateway takes them from the payment screen's
	 * data (see getIntent).
	 */
	@Override
	public Callable<PaymentData> getRegisterPaymentTask(final long pOrderId, String pClientName, String pEmail) throws Exception {
		return new Callable<PaymentData>() {
			@Override
			public PaymentData call() throws Exception {
				PWSTiReservationId wsOrderId = new PWSTiReservationId();
				wsOrderId.setId(pOrderId);
				PWSEnumParam wsPaymentForm = DataModelConverter.convertPaymentForm(EPaymentMethodType.P24_v3);
				PWSUserInfo userInfo = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());

				PaymentData paymentData = getPaymentData();
				// As for the money box, an order already paid or committed is no error.
				try {
					paymentData.setSessionId(WebServiceHelper.getWebService().registerPayment(wsOrderId, wsPaymentForm, userInfo));
				} catch (PWSTiReservationException exception) {
					if (isSignificantReservationException(exception)) {
						throw exception;
					}
				}
				return paymentData;
			}
		};
	}

	@Override
	public Callable<EPaymentStatus> getPaymentTask(long pOrderId, final ConfirmPaymentData confirmation) throws Exception {
		return new Callable<EPaymentStatus>() {
			@Override
			public EPaymentStatus call() throws Exception {
				Boolean confirmed = new ConfirmPaymentTask(confirmation, EPApplication.getDataStore().getUser()).call();
				return Boolean.TRUE.equals(confirmed) ? EPaymentStatus.DONE : EPaymentStatus.ERROR;
			}
		};
	}
}
