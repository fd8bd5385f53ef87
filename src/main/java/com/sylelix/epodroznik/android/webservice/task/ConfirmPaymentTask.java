/*
 * Confirms a payment through the web service when run as a Callable. The constructor taking
 * ConfirmPaymentData flattens its fields into a string array. call converts the payment form and
 * user info to service types and returns the service's Boolean result.
 */
package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.ConfirmPaymentData;
import com.sylelix.epodroznik.android.datamodel.EPTiPaymentForm;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;

import java.util.concurrent.Callable;

public class ConfirmPaymentTask implements Callable<Boolean> {

	private EPTiPaymentForm paymentForm;
	private String paymentId;
	private String[] args;
	private User user;

	public ConfirmPaymentTask(ConfirmPaymentData data, User user) {
		// The array order is error description, payment form session id, order id, full order id,
		// amount, then a constant "0", and it is sent in that order.
		this(data.getForm(), data.getEpSessionId(), new String[] {
				data.getErrorDescritpion(),
				data.getPaymentFormSessionId(),
				String.valueOf(data.getOrderId()),
				String.valueOf(data.getOrderFullId()),
				String.valueOf(data.getAmount()), "0" }, user);
	}

	public ConfirmPaymentTask(EPTiPaymentForm paymentForm, String paymentId,
			String[] args, User user) {
		this.paymentForm = paymentForm;
		this.paymentId = paymentId;
		this.args = args;
		this.user = user;

	}

	@Override
	public Boolean call() throws Exception {
		// Conversion happens only when call runs, on whatever thread executes the task.
		return WebServiceHelper.getWebService().confirmPayment(
				DataModelConverter.convertPaymentForm(paymentForm), paymentId,
				args, DataModelConverter.convertUserInfo(user.getUserInfo()));
	}

}
