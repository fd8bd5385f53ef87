package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.EPTiSendingType;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSEnumParam;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketId;

import java.util.concurrent.Callable;

/**
 * Has the server send a ticket to an e-mail address or by SMS to a phone number.
 */
public class TicketSend implements Callable<Boolean> {

	private final PWSTiTicketId ticketId;
	private final String sendingAddress;
	private final PWSEnumParam sendingType;
	private final PWSUserInfo user;

	public TicketSend(long ticketId, String sendingAddress, EPTiSendingType sendingType, User user) {
		this.ticketId = new PWSTiTicketId();
		this.ticketId.setId(ticketId);
		this.sendingAddress = sendingAddress;
		this.sendingType = DataModelConverter.convertSendingType(sendingType);
		this.user = DataModelConverter.convertUserInfo(user.getUserInfo());
	}

	@Override
	public Boolean call() throws Exception {
		return WebServiceHelper.getWebService().sendTicket(ticketId, sendingAddress, sendingType, user);
	}
}
