/*
 * Sets invoice data on an order through the web service, as a Callable that returns the service's
 * Boolean result. The constructors convert the invoice, user and reservation id into web-service
 * types once. call only sends them and lets any exception from the service propagate.
 */
package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSCompanyData;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.concurrent.Callable;

public class SetInvoiceTask implements Callable<Boolean> {

	private PWSCompanyData wsInvoiceData;
	private PWSTiReservationId reservationId;
	private PWSUserInfo wsUser;

	@Override
	public Boolean call() throws Exception {
		return WebServiceHelper.getWebService().setInvoiceForOrder(reservationId, wsInvoiceData, wsUser);
	}

	/**
	 * Uses the user held by the application's data store.
	 */
	public SetInvoiceTask(Invoice invoice, long reservationId) {
		this(EPApplication.getDataStore().getUser(), invoice, reservationId);
	}

	public SetInvoiceTask(User user, Invoice invoice, long reservationId) {
		this.wsInvoiceData = DataModelConverter.convertInvoiceData(invoice);
		// The plain long id is wrapped in the reservation id type the service expects.
		this.reservationId = new PWSTiReservationId();
		this.reservationId.setId(reservationId);
		// user must be non-null; its user info is converted here, not in call.
		wsUser = DataModelConverter.convertUserInfo(user.getUserInfo());
	}
}
