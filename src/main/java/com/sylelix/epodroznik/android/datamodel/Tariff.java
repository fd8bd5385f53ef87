package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A tariff (a price offer) of a stick: its name and price (grosze), what it is for, and the rules
 * of the purchase, the return and the validity of its tickets.
 */
public class Tariff implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long priceId;
	private String name;
	private int price;
	private ETravellingEntityType travellingEntityType;
	private boolean forbidDiscountSelection;
	private boolean dynamicTariff;
	private boolean longTimeTicket;
	/** A return ("there and back") ticket; a product with both kinds has its direction chosen. */
	private boolean thereAndBack;
	/** Discounts other than the statutory ones may be used with this tariff. */
	private boolean notGovDiscountValid;
	/** Tickets of this tariff may be sent by SMS; null when not known. */
	private Boolean smsSendTypeEnable;
	private boolean cancelFeeChargePossible;
	private TariffPurchasingProcessData purchasingProcessData;
	private TariffTicketManagementData ticketManagementData;
	private TariffTicketValidity ticketValidity;

	public Long getPriceId() {
		return priceId;
	}

	public void setPriceId(Long priceId) {
		this.priceId = priceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public ETravellingEntityType getTravellingEntityType() {
		return travellingEntityType;
	}

	public void setTravellingEntityType(ETravellingEntityType travellingEntityType) {
		this.travellingEntityType = travellingEntityType;
	}

	public boolean getForbidDiscountSelection() {
		return forbidDiscountSelection;
	}

	public void setForbidDiscountSelection(boolean forbidDiscountSelection) {
		this.forbidDiscountSelection = forbidDiscountSelection;
	}

	public boolean isDynamicTariff() {
		return dynamicTariff;
	}

	public void setDynamicTariff(boolean dynamicTariff) {
		this.dynamicTariff = dynamicTariff;
	}

	public boolean isLongTimeTicket() {
		return longTimeTicket;
	}

	public void setLongTimeTicket(boolean longTimeTicket) {
		this.longTimeTicket = longTimeTicket;
	}

	public boolean isThereAndBack() {
		return thereAndBack;
	}

	public void setThereAndBack(boolean thereAndBack) {
		this.thereAndBack = thereAndBack;
	}

	public boolean getNotGovDiscountValid() {
		return notGovDiscountValid;
	}

	public void setNotGovDiscountValid(boolean notGovDiscountValid) {
		this.notGovDiscountValid = notGovDiscountValid;
	}

	public Boolean getSmsSendTypeEnable() {
		return smsSendTypeEnable;
	}

	public void setSmsSendTypeEnable(Boolean smsSendTypeEnable) {
		this.smsSendTypeEnable = smsSendTypeEnable;
	}

	public boolean isCancelFeeChargePossible() {
		return cancelFeeChargePossible;
	}

	public void setCancelFeeChargePossible(boolean cancelFeeChargePossible) {
		this.cancelFeeChargePossible = cancelFeeChargePossible;
	}

	public TariffPurchasingProcessData getPurchasingProcessData() {
		return purchasingProcessData;
	}

	public void setPurchasingProcessData(TariffPurchasingProcessData purchasingProcessData) {
		this.purchasingProcessData = purchasingProcessData;
	}

	public TariffTicketManagementData getTicketManagementData() {
		return ticketManagementData;
	}

	public void setTicketManagementData(TariffTicketManagementData ticketManagementData) {
		this.ticketManagementData = ticketManagementData;
	}

	public TariffTicketValidity getTicketValidity() {
		return ticketValidity;
	}

	public void setTicketValidity(TariffTicketValidity ticketValidity) {
		this.ticketValidity = ticketValidity;
	}
}
