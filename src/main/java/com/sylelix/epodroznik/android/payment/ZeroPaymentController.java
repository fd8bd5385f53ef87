package com.sylelix.epodroznik.android.payment;

import android.content.Context;
import android.content.Intent;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.PaymentData;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSTiReservationException;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.concurrent.Callable;

/**
 * "Pays" an order whose price is 0: there is nothing to pay on a payment screen, so the payment is
 * registered and confirmed on the server at once.
 */
public class ZeroPaymentController extends PaymentController {

	public ZeroPaymentController(PaymentData pData) {
		super(pData);
	}

	@Override
	public Intent getIntent(Context context) {
		return null;
	}

	@Override
	public ConfirmPaymentData getPaymentResult(Intent intent) {
		ConfirmPaymentData result = new ConfirmPaymentData();
		result.setAmount(0);
		result.setSuccess(true);
		result.setEpSessionId(getPaymentData().getSessionId());
		return result;
	}

	@Override
	public Callable<PaymentData> getRegisterPaymentTask(final long pOrderId, String pClientName, String pEmail) throws Exception {
		return new Callable<PaymentData>() {
			@Override
			public PaymentData call() throws Exception {
				PWSTiReservationId wsOrderId = new PWSTiReservationId();
				wsOrderId.setId(pOrderId);
				PaymentData paymentData = getPaymentData();
				try {
					paymentData.setSessionId(WebServiceHelper.getWebService().registerPayment(wsOrderId, paymentForm(), userInfo()));
				} catch (PWSTiReservationException exception) {
					if (isSignificantReservationException(exception)) {
						throw exception;
					}
				}
				return paymentData;
			}
		};
	}

	/**
	 * Confirms the free order with the arguments of a confirmation (error description, operator's
	 * session, order id, full order id, amount, "0"): no error, no operator, amount 0.
	 */
	@Override
	public Callable<EPaymentStatus> getPaymentTask(final long pOrderId, ConfirmPaymentData confirmation) throws Exception {
		return new Callable<EPaymentStatus>() {
			@Override
			public EPaymentStatus call() throws Exception {
				String orderId = String.valueOf(pOrderId);
				Boolean confirmed = WebServiceHelper.getWebService().confirmPayment(paymentForm(),
						getPaymentData().getSessionId(), new String[] { null, null, orderId, orderId, "0", "0" }, userInfo());
				return Boolean.TRUE.equals(confirmed) ? EPaymentStatus.DONE : EPaymentStatus.ERROR;
			}
		};
	}

	private static PWSEnumParam paymentForm() {
		return DataModelConverter.convertPaymentForm(EPaymentMethodType.ZERO_PAYMENT);
	}

	private static PWSUserInfo userInfo() {
		return DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
	}
}
