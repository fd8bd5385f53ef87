package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A promotional tariff of a stick that is sold only up to a number of places. Ordered by price,
 * the cheapest first.
 */
public class StickTariffWithPlaceLimit implements Comparable<StickTariffWithPlaceLimit>, Serializable {

	private static final long serialVersionUID = 6623170918934471058L;

	private String tariffDescription;
	private float price;
	/** Places still sold at this tariff, or null when not known. */
	private Integer currentAvailablePlacesCount;

	public String getTariffDescription() {
		return tariffDescription;
	}

	public void setTariffDescription(String tariffDescription) {
		this.tariffDescription = tariffDescription;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public Integer getCurrentAvailablePlacesCount() {
		return currentAvailablePlacesCount;
	}

	public void setCurrentAvailablePlacesCount(Integer currentAvailablePlacesCount) {
		this.currentAvailablePlacesCount = currentAvailablePlacesCount;
	}

	@Override
	public int compareTo(StickTariffWithPlaceLimit other) {
		return Float.compare(price, other.price);
	}
}
