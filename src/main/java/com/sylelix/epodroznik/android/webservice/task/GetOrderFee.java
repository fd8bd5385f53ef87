/*
 * Asks the web service for the fee of an order. The id and user are converted to service types in
 * the constructor, and call returns the fee as a Float.
 */
package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.concurrent.Callable;

public class GetOrderFee implements Callable<Float> {

	private PWSTiReservationId reservationId;
	private PWSUserInfo user;

	public GetOrderFee(Long orderId, User user) {
		// Conversion happens here, so a null user fails at construction rather than when the task
		// runs.
		fill(orderId, user);
	}
	
	private void fill(Long orderId, User user) {
		reservationId = new PWSTiReservationId();
		reservationId.setId(orderId);
		this.user = DataModelConverter.convertUserInfo(user.getUserInfo());
	}

	@Override
	public Float call() throws Exception {
		return WebServiceHelper.getWebService().getOrderFee(reservationId, user);
	}
	
}
