/*
 * Fetches the sent ticket data of one reservation and converts each service record to
 * NormalTicketData. The id and user are prepared by fill, which the constructor calls, and call
 * performs the request.
 */
package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.NormalTicketData;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSendNormalTicketData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GetTicketData implements Callable<List<NormalTicketData>> {

	private PWSTiReservationId ticketId;
	private PWSUserInfo user;

	public GetTicketData(Long ticketId, User user) {
		fill(ticketId, user);
	}

	/**
	 * Public, so an existing task can be pointed at another id and user before call; both fields
	 * are replaced together.
	 */
	public void fill(Long ticketId, User user) {
		this.ticketId = new PWSTiReservationId();
		this.ticketId.setId(ticketId);
		this.user = DataModelConverter.convertUserInfo(user.getUserInfo());
	}

	@Override
	public List<NormalTicketData> call() throws Exception {
		// The false flag is passed to the service unchanged.
		List<PWSTiSendNormalTicketData> list = WebServiceHelper.getWebService().getSendTicketsDataByReservationId(
				ticketId, false, user);

		// A new list is built, keeping the service's order, one converted entry per record.
		List<NormalTicketData> toReturn = new ArrayList<NormalTicketData>();
		for (PWSTiSendNormalTicketData p : list) {
			toReturn.add(DataModelConverter.convertTicketData(p));
		}

		return toReturn;
	}

}
