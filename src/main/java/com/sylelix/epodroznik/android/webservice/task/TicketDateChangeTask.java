package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiTicketId;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Moves a ticket to another travel date.
 */
public class TicketDateChangeTask implements Callable<Boolean> {

	private PWSTiTicketId ticketId;
	private Date newDate;
	private PWSUserInfo user;

	public TicketDateChangeTask(Long ticketId, Date newDate, User user) {
		fill(ticketId, newDate, user);
	}

	/**
	 * Replaces the request, so that one task can be run again for another date.
	 */
	public void fill(Long ticketId, Date newDate, User user) {
		this.ticketId = new PWSTiTicketId();
		this.ticketId.setId(ticketId);
		this.newDate = newDate;
		this.user = DataModelConverter.convertUserInfo(user.getUserInfo());
	}

	@Override
	public Boolean call() throws Exception {
		return WebServiceHelper.getWebService().changeTicketDate(ticketId, newDate, user);
	}
}
