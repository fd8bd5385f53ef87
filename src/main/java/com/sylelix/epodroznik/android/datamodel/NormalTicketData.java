package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The data of a ticket shown to the conductor (ticket inspector view). equals compares the values,
 * so the view redraws the codes only when the data really changed. Prices are in zloty; the VAT
 * rate is a fraction (0.08 for 8%).
 */
public class NormalTicketData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date commitTimestamp;
	private String carrierName;
	private ETravellingEntityType travellingEntityType;
	private List<Passengers> passengers;
	private TicketTrainData trainData;
	private boolean zonalTicket;
	private String ticketLoginCode;
	/** Null when not known. */
	private String distanceInKm;
	private Ticket2DCode ticket2DCode;
	/** Null when the carrier adds nothing. */
	private CarrierCustomTicketData carrierCustomTicketData;
	private Date beginOfValidity;
	private Date endOfValidity;
	private Float grossPrice;
	private float vatRate;
	private Float vatValue;
	private String tariffNumber;
	private String tariffName;
	private String forename;
	private String surname;
	private EPTiDocType docType;
	private boolean shouldShowTicketOwnerData;
	private String idDocValue;
	private boolean longTimeTicket;
	/** The code the conductor checks by hand. */
	private String ticketCodeToVerify;

	public Date getCommitTimestamp() {
		return commitTimestamp;
	}

	public void setCommitTimestamp(Date commitTimestamp) {
		this.commitTimestamp = commitTimestamp;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public ETravellingEntityType getTravellingEntityType() {
		return travellingEntityType;
	}

	public void setTravellingEntityType(ETravellingEntityType travellingEntityType) {
		this.travellingEntityType = travellingEntityType;
	}

	public List<Passengers> getPassengers() {
		return passengers;
	}

	public void setPassengers(List<Passengers> passengers) {
		this.passengers = passengers;
	}

	public TicketTrainData getTrainData() {
		return trainData;
	}

	public void setTrainData(TicketTrainData trainData) {
		this.trainData = trainData;
	}

	public boolean isZonalTicket() {
		return zonalTicket;
	}

	public void setZonalTicket(boolean zonalTicket) {
		this.zonalTicket = zonalTicket;
	}

	public String getTicketLoginCode() {
		return ticketLoginCode;
	}

	public void setTicketLoginCode(String ticketLoginCode) {
		this.ticketLoginCode = ticketLoginCode;
	}

	public String getDistanceInKm() {
		return distanceInKm;
	}

	public void setDistanceInKm(String distanceInKm) {
		this.distanceInKm = distanceInKm;
	}

	public Ticket2DCode getTicket2DCode() {
		return ticket2DCode;
	}

	public void setTicket2DCode(Ticket2DCode ticket2DCode) {
		this.ticket2DCode = ticket2DCode;
	}

	public CarrierCustomTicketData getCarrierCustomTicketData() {
		return carrierCustomTicketData;
	}

	public void setCarrierCustomTicketData(CarrierCustomTicketData carrierCustomTicketData) {
		this.carrierCustomTicketData = carrierCustomTicketData;
	}

	public Date getBeginOfValidity() {
		return beginOfValidity;
	}

	public void setBeginOfValidity(Date beginOfValidity) {
		this.beginOfValidity = beginOfValidity;
	}

	public Date getEndOfValidity() {
		return endOfValidity;
	}

	public void setEndOfValidity(Date endOfValidity) {
		this.endOfValidity = endOfValidity;
	}

	public Float getGrossPrice() {
		return grossPrice;
	}

	public void setGrossPrice(Float grossPrice) {
		this.grossPrice = grossPrice;
	}

	public float getVatRate() {
		return vatRate;
	}

	public void setVatRate(float vatRate) {
		this.vatRate = vatRate;
	}

	public Float getVatValue() {
		return vatValue;
	}

	public void setVatValue(Float vatValue) {
		this.vatValue = vatValue;
	}

	public String getTariffNumber() {
		return tariffNumber;
	}

	public void setTariffNumber(String tariffNumber) {
		this.tariffNumber = tariffNumber;
	}

	public String getTariffName() {
		return tariffName;
	}

	public void setTariffName(String tariffName) {
		this.tariffName = tariffName;
	}

	public String getForename() {
		return forename;
	}

	public void setForename(String forename) {
		this.forename = forename;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public EPTiDocType getDocType() {
		return docType;
	}

	public void setDocType(EPTiDocType docType) {
		this.docType = docType;
	}

	public boolean getShouldShowTicketOwnerData() {
		return shouldShowTicketOwnerData;
	}

	public void setShouldShowTicketOwnerData(boolean shouldShowTicketOwnerData) {
		this.shouldShowTicketOwnerData = shouldShowTicketOwnerData;
	}

	public String getIdDocValue() {
		return idDocValue;
	}

	public void setIdDocValue(String idDocValue) {
		this.idDocValue = idDocValue;
	}

	public boolean getLongTimeTicket() {
		return longTimeTicket;
	}

	public void setLongTimeTicket(boolean longTimeTicket) {
		this.longTimeTicket = longTimeTicket;
	}

	public String getTicketCodeToVerify() {
		return ticketCodeToVerify;
	}

	public void setTicketCodeToVerify(String ticketCodeToVerify) {
		this.ticketCodeToVerify = ticketCodeToVerify;
	}

	/**
	 * Compares all the data.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		NormalTicketData other = (NormalTicketData) o;
		return Objects.equals(commitTimestamp, other.commitTimestamp)
				&& Objects.equals(carrierName, other.carrierName)
				&& Objects.equals(travellingEntityType, other.travellingEntityType)
				&& Objects.equals(passengers, other.passengers)
				&& Objects.equals(trainData, other.trainData)
				&& zonalTicket == other.zonalTicket
				&& Objects.equals(ticketLoginCode, other.ticketLoginCode)
				&& Objects.equals(distanceInKm, other.distanceInKm)
				&& Objects.equals(ticket2DCode, other.ticket2DCode)
				&& Objects.equals(carrierCustomTicketData, other.carrierCustomTicketData)
				&& Objects.equals(beginOfValidity, other.beginOfValidity)
				&& Objects.equals(endOfValidity, other.endOfValidity)
				&& Objects.equals(grossPrice, other.grossPrice)
				&& Float.compare(vatRate, other.vatRate) == 0
				&& Objects.equals(vatValue, other.vatValue)
				&& Objects.equals(tariffNumber, other.tariffNumber)
				&& Objects.equals(tariffName, other.tariffName)
				&& Objects.equals(forename, other.forename)
				&& Objects.equals(surname, other.surname)
				&& Objects.equals(docType, other.docType)
				&& shouldShowTicketOwnerData == other.shouldShowTicketOwnerData
				&& Objects.equals(idDocValue, other.idDocValue)
				&& longTimeTicket == other.longTimeTicket
				&& Objects.equals(ticketCodeToVerify, other.ticketCodeToVerify);
	}

	@Override
	public int hashCode() {
		return Objects.hash(commitTimestamp, carrierName, travellingEntityType, passengers, trainData, zonalTicket, ticketLoginCode, distanceInKm, ticket2DCode, carrierCustomTicketData, beginOfValidity, endOfValidity, grossPrice, vatRate, vatValue, tariffNumber, tariffName, forename, surname, docType, shouldShowTicketOwnerData, idDocValue, longTimeTicket, ticketCodeToVerify);
	}
}
