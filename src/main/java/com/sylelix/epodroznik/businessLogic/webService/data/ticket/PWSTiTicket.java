package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.TiConnection;

import java.util.Date;
import java.util.List;

/**
 * A ticket of a detailed reservation.
 */
public class PWSTiTicket {

	private Long ticketId;
	private String ticketLoginCode;
	private Date connectionDate;
	private Date goDate;
	private Boolean shouldHaveWatermark;
	private List<PWSTiPlace> places;
	/** The app's own types (as the search sends them): the ticket's tariff, holder and ride. */
	private Tariff tariff;
	private Holder holder;
	private TiConnection connection;
	private List<SubStickSellingData> subStickSellingDataList;

	public PWSTiTicket() {

	}

	public Long getTicketId() {
		return ticketId;
	}
	public void setTicketId(final Long pTicketId) {
		this.ticketId = pTicketId;
	}

	public String getTicketLoginCode() {
		return ticketLoginCode;
	}
	public void setTicketLoginCode(final String pTicketLoginCode) {
		this.ticketLoginCode = pTicketLoginCode;
	}

	public Date getConnectionDate() {
		return connectionDate;
	}
	public void setConnectionDate(final Date pConnectionDate) {
		this.connectionDate = pConnectionDate;
	}

	public Date getGoDate() {
		return goDate;
	}
	public void setGoDate(final Date pGoDate) {
		this.goDate = pGoDate;
	}

	public Boolean getShouldHaveWatermark() {
		return shouldHaveWatermark;
	}
	public void setShouldHaveWatermark(final Boolean pShouldHaveWatermark) {
		this.shouldHaveWatermark = pShouldHaveWatermark;
	}

	public List<PWSTiPlace> getPlaces() {
		return places;
	}
	public void setPlaces(final List<PWSTiPlace> pPlaces) {
		this.places = pPlaces;
	}

	public Tariff getTariff() {
		return tariff;
	}
	public void setTariff(final Tariff pTariff) {
		this.tariff = pTariff;
	}

	public Holder getHolder() {
		return holder;
	}
	public void setHolder(final Holder pHolder) {
		this.holder = pHolder;
	}

	public TiConnection getConnection() {
		return connection;
	}
	public void setConnection(final TiConnection pConnection) {
		this.connection = pConnection;
	}

	public List<SubStickSellingData> getSubStickSellingDataList() {
		return subStickSellingDataList;
	}
	public void setSubStickSellingDataList(final List<SubStickSellingData> pSubStickSellingDataList) {
		this.subStickSellingDataList = pSubStickSellingDataList;
	}
}
