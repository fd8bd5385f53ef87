package com.sylelix.epodroznik.android.datamodel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A ticket of an order as the payment screen shows it: the stick data of TicketOrder, plus the
 * tariff, the rides with their carriers and the validity dates.
 */
public class TicketPaymentData extends TicketOrder {

	private static final long serialVersionUID = 1L;

	private Tariff tariff;
	private List<SubStickSellingData> subStickSellingDataList;
	private Date ticketValidFromDate;
	private Date ticketValidToDate;

	/**
	 * Takes the ticket's connection, tariff, rides and validity dates. Alike places (same
	 * price, discount and cancellation) are put in one row with their count, in the order their
	 * first place has on the ticket. Stick number and count are left 0 for the caller to set.
	 */
	public static TicketPaymentData createForTicket(Ticket ticket) {
		TicketPaymentData data = new TicketPaymentData();
		data.setConnection(ticket.getConnection());
		data.setTariff(ticket.getTariff());
		data.setSubStickSellingDataList(ticket.getSubStickSellingDataList());
		data.setTicketValidFromDate(ticket.getTicketValidFromDate());
		data.setTicketValidToDate(ticket.getTicketValidToDate());

		List<MultipledPlace> rows = new ArrayList<MultipledPlace>();
		if (ticket.getPlaces() != null) {
			for (Place place : ticket.getPlaces()) {
				MultipledPlace row = findAlikeRow(rows, place);
				if (row != null) {
					row.setMultipler(row.getMultipler() + 1);
				} else {
					rows.add(new MultipledPlace(1, place));
				}
			}
		}
		data.setPlaceOrder(rows);
		return data;
	}

	private static MultipledPlace findAlikeRow(List<MultipledPlace> rows, IPlace place) {
		for (MultipledPlace row : rows) {
			if (isAlike(row.getPlace(), place)) {
				return row;
			}
		}
		return null;
	}

	private static boolean isAlike(IPlace a, IPlace b) {
		Discount da = a.getDiscount();
		Discount db = b.getDiscount();
		boolean sameDiscount = (da == null && db == null) || (da != null && db != null
				&& Objects.equals(da.getTravelGroupId(), db.getTravelGroupId())
				&& Objects.equals(da.getName(), db.getName()));
		return sameDiscount && a.getPrice() == b.getPrice() && a.isCancelled() == b.isCancelled()
				&& Objects.equals(a.getCancelDate(), b.getCancelDate())
				&& Objects.equals(a.getGrossPriceReturned(), b.getGrossPriceReturned());
	}

	/**
	 * This ticket is on the same stick as the order (see TiConnection.isSameStick).
	 */
	public boolean isSameStick(TicketOrder order) {
		return getConnection() != null && order != null && getConnection().isSameStick(order.getConnection());
	}

	public Tariff getTariff() {
		return tariff;
	}

	public void setTariff(Tariff tariff) {
		this.tariff = tariff;
	}

	public List<SubStickSellingData> getSubStickSellingDataList() {
		return subStickSellingDataList;
	}

	public void setSubStickSellingDataList(List<SubStickSellingData> subStickSellingDataList) {
		this.subStickSellingDataList = subStickSellingDataList;
	}

	public Date getTicketValidFromDate() {
		return ticketValidFromDate;
	}

	public void setTicketValidFromDate(Date ticketValidFromDate) {
		this.ticketValidFromDate = ticketValidFromDate;
	}

	public Date getTicketValidToDate() {
		return ticketValidToDate;
	}

	public void setTicketValidToDate(Date ticketValidToDate) {
		this.ticketValidToDate = ticketValidToDate;
	}
}
