package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.common.ticket.interfaces.IPlaceData;
import com.sylelix.epodroznik.android.common.ticket.interfaces.ITicketData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * One ticket of a stored reservation: its ids, connection and dates, holder, tariff and places.
 */
public class Ticket implements ITicketData, Serializable {

	private static final long serialVersionUID = 1L;

	private Long ticketId;
	private String ticketLoginCode;
	private Date connectionDate;
	private Date goDate;
	private Date endOfTicketActivityDate;
	private Date ticketValidFromDate;
	private Date ticketValidToDate;
	private TiConnection connection;
	private List<SubStickSellingData> subStickSellingDataList;
	private Holder holder;
	private Tariff tariff;
	private List<Place> places = new ArrayList<Place>();
	private boolean shouldHaveWatermark;

	@Override
	public Long getTicketId() {
		return ticketId;
	}

	public void setTicketId(Long ticketId) {
		this.ticketId = ticketId;
	}

	@Override
	public String getTicketLoginCode() {
		return ticketLoginCode;
	}

	public void setTicketLoginCode(String ticketLoginCode) {
		this.ticketLoginCode = ticketLoginCode;
	}

	@Override
	public Date getConnectionDate() {
		return connectionDate;
	}

	public void setConnectionDate(Date connectionDate) {
		this.connectionDate = connectionDate;
	}

	/**
	 * The travel date the ticket's connection times are put on.
	 */
	public Date getGoDate() {
		return goDate;
	}

	public void setGoDate(Date goDate) {
		this.goDate = goDate;
	}

	@Override
	public Date getEndOfTicketActivityDate() {
		return endOfTicketActivityDate;
	}

	public void setEndOfTicketActivityDate(Date endOfTicketActivityDate) {
		this.endOfTicketActivityDate = endOfTicketActivityDate;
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

	public TiConnection getConnection() {
		return connection;
	}

	public void setConnection(TiConnection connection) {
		this.connection = connection;
	}

	public List<SubStickSellingData> getSubStickSellingDataList() {
		return subStickSellingDataList;
	}

	public void setSubStickSellingDataList(List<SubStickSellingData> subStickSellingDataList) {
		this.subStickSellingDataList = subStickSellingDataList;
	}

	public Holder getHolder() {
		return holder;
	}

	public void setHolder(Holder holder) {
		this.holder = holder;
	}

	public Tariff getTariff() {
		return tariff;
	}

	public void setTariff(Tariff tariff) {
		this.tariff = tariff;
	}

	public List<Place> getPlaces() {
		return places;
	}

	public void setPlaces(List<Place> places) {
		this.places = places;
	}

	public boolean getShouldHaveWatermark() {
		return shouldHaveWatermark;
	}

	public void setShouldHaveWatermark(boolean shouldHaveWatermark) {
		this.shouldHaveWatermark = shouldHaveWatermark;
	}

	/**
	 * The places, in a new collection.
	 */
	@Override
	public Collection<IPlaceData> getPlaceData() {
		return places != null ? new ArrayList<IPlaceData>(places) : new ArrayList<IPlaceData>();
	}
}
