/*
 * Loads the current user's ticket reservations from the web service. The user info is converted
 * once in the constructor, and call converts each returned reservation to the app's
 * TicketReservation type.
 */
package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TicketGetCallable implements Callable<List<TicketReservation>> {

	private PWSUserInfo wsUser;

	public TicketGetCallable(User wsUser) {
		this.wsUser = DataModelConverter
				.convertUserInfo(wsUser.getUserInfo());
	}

	@Override
	public List<TicketReservation> call() throws Exception {
		// The fixed arguments true, false, null, null are passed unchanged on every call.
		PListImpl<PWSTiReservation> list = WebServiceHelper
				.getWebService().getReservations(true,
						false, null, null, wsUser);
		// Stays null when the service returns null, so callers get null rather than an empty list.
		List<TicketReservation> list1 = null;
		if (list != null) {
			// Sized to the service list so that the converted list matches it one to one, in the
			// same order.
			list1 = new ArrayList<TicketReservation>(list.size());
			for (PWSTiReservation reservation : list) {
				list1.add(DataModelConverter.convertTicketReservation(reservation));
			}
		}

		return list1;
	}

}
