package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.concurrent.Callable;

/**
 * Has the server send the reservation's invoice to an e-mail address.
 */
public class InvoiceTask implements Callable<Boolean> {

	private final String email;
	private final long reservationId;
	private final PWSUserInfo user;

	public InvoiceTask(User user, String email, Long reservationId) {
		this.email = email;
		this.reservationId = reservationId;
		this.user = DataModelConverter.convertUserInfo(user.getUserInfo());
	}

	@Override
	public Boolean call() throws Exception {
		return WebServiceHelper.getWebService().sendInvoice(reservationId, email, user);
	}
}
