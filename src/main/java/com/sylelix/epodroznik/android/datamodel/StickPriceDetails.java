package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * The price of a stick with the discounts that can be applied to it.
 */
public class StickPriceDetails implements Serializable {

	private static final long serialVersionUID = 1486630927301552704L;

	/** The price without discount, or null when not known. */
	private Float wholePrice;
	private List<PriceDiscount> discounts;
	/** The carrier of the stick and its tariffs, for the cards of the connection details. */
	private CarrierCard carrierCard;
	private List<Tariff> tariffs;

	public Float getWholePrice() {
		return wholePrice;
	}

	public void setWholePrice(Float wholePrice) {
		this.wholePrice = wholePrice;
	}

	public List<PriceDiscount> getDiscounts() {
		return discounts;
	}

	public void setDiscounts(List<PriceDiscount> discounts) {
		this.discounts = discounts;
	}

	public CarrierCard getCarrierCard() {
		return carrierCard;
	}

	public void setCarrierCard(CarrierCard carrierCard) {
		this.carrierCard = carrierCard;
	}

	public List<Tariff> getTariffs() {
		return tariffs;
	}

	public void setTariffs(List<Tariff> tariffs) {
		this.tariffs = tariffs;
	}
}
