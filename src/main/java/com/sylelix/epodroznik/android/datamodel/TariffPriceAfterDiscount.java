package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * Says that the price (tariff) with the given id can be sold with the discount of the given
 * travel group. A null travel group id stands for the price without discount.
 */
public class TariffPriceAfterDiscount implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long priceId;
	private Long travelGroupId;

	public Long getPriceId() {
		return priceId;
	}

	public void setPriceId(Long priceId) {
		this.priceId = priceId;
	}

	public Long getTravelGroupId() {
		return travelGroupId;
	}

	public void setTravelGroupId(Long travelGroupId) {
		this.travelGroupId = travelGroupId;
	}
}
