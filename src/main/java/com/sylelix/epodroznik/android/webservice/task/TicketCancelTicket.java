package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiReservationId;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Returns places of a reservation: the places by their ids, and the tickets whose every place
 * goes. The money goes back to the bank account.
 */
public class TicketCancelTicket implements Callable<Boolean> {

	private PWSTiReservationId reservationId;
	private Long[] ticketIds;
	private Long[] placeIds;
	private String bankAccount;
	private PWSUserInfo user;

	public TicketCancelTicket(Long reservationId, List<Long> ticketIds, List<Long> placeIds, String bankAccount,
			User user) {
		fill(reservationId, ticketIds, placeIds, bankAccount, user);
	}

	/**
	 * Replaces the request, so that one task can be run again. Null lists (and a null
	 * reservation id) are sent as null.
	 */
	public void fill(Long reservationId, List<Long> ticketIds, List<Long> placeIds, String bankAccount, User user) {
		if (reservationId == null) {
			this.reservationId = null;
		} else {
			this.reservationId = new PWSTiReservationId();
			this.reservationId.setId(reservationId);
		}
		this.ticketIds = ticketIds == null ? null : ticketIds.toArray(new Long[ticketIds.size()]);
		this.placeIds = placeIds == null ? null : placeIds.toArray(new Long[placeIds.size()]);
		this.bankAccount = bankAccount;
		this.user = DataModelConverter.convertUserInfo(user.getUserInfo());
	}

	@Override
	public Boolean call() throws Exception {
		return WebServiceHelper.getWebService().cancelTickets(reservationId, ticketIds, placeIds, bankAccount, user);
	}
}
