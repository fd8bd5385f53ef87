package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.ReservationOrder;
import com.sylelix.epodroznik.android.datamodel.StopInTime;
import com.sylelix.epodroznik.android.datamodel.TiConnection;
import com.sylelix.epodroznik.android.datamodel.TicketOrder;
import com.sylelix.epodroznik.android.datamodel.TicketPaymentData;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Makes the reservation of an order on the server; call() returns the new reservation's id.
 * Every row of places of the order's tickets is sent as one entry: the route ids of the
 * ticket's first and last stop, the departure from the first one, the ticket's tariff, the
 * row's travel group (null: no discount) and its number of places.
 */
public class MakeOrderTask implements Callable<Long> {

	private final List<Long> sourceStopRouteIds = new ArrayList<Long>();
	private final List<Long> targetStopRouteIds = new ArrayList<Long>();
	private final List<Date> departures = new ArrayList<Date>();
	private final List<Long> priceIds = new ArrayList<Long>();
	private final List<Long> travelGroupIds = new ArrayList<Long>();
	private final List<Integer> placeCounts = new ArrayList<Integer>();
	private final String promoCode;
	private final Payer payer;
	private final PWSUserInfo user;

	/**
	 * The order's tickets are TicketPaymentData with StopInTime stops (as the ticket-define
	 * screen makes them). Conversion happens here, not in call().
	 *
	 * @param payer null: the payer the server has for the user
	 */
	public MakeOrderTask(ReservationOrder order, User user, Payer payer) {
		for (TicketOrder ticketOrder : order.getTicketOrderList()) {
			TicketPaymentData ticket = (TicketPaymentData) ticketOrder;
			TiConnection connection = ticket.getConnection();
			StopInTime fromStop = (StopInTime) connection.getFromStop();
			StopInTime toStop = (StopInTime) connection.getToStop();
			for (MultipledPlace row : ticket.getPlaceOrder()) {
				Discount discount = row.getPlace().getDiscount();
				sourceStopRouteIds.add(fromStop.getRouteId());
				targetStopRouteIds.add(toStop.getRouteId());
				departures.add(fromStop.getTime());
				priceIds.add(ticket.getTariff().getPriceId());
				travelGroupIds.add(discount == null ? null : discount.getTravelGroupId());
				placeCounts.add(row.getMultipler());
			}
		}
		this.promoCode = order.getPromoCode();
		this.payer = payer;
		this.user = DataModelConverter.convertUserInfo(user.getUserInfo());
	}

	@Override
	public Long call() throws Exception {
		return WebServiceHelper.getWebService().makeOrder(
				sourceStopRouteIds.toArray(new Long[sourceStopRouteIds.size()]),
				targetStopRouteIds.toArray(new Long[targetStopRouteIds.size()]),
				departures.toArray(new Date[departures.size()]),
				priceIds.toArray(new Long[priceIds.size()]),
				travelGroupIds.toArray(new Long[travelGroupIds.size()]),
				placeCounts.toArray(new Integer[placeCounts.size()]),
				promoCode, payer, user);
	}
}
