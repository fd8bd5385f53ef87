package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * Data of a tariff for the purchase screens.
 */
public class TariffPurchasingProcessData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Price (grosze) shown struck out next to the tariff price; null when there is none. */
	private Integer strikedOutPrice;

	public Integer getStrikedOutPrice() {
		return strikedOutPrice;
	}

	public void setStrikedOutPrice(Integer strikedOutPrice) {
		this.strikedOutPrice = strikedOutPrice;
	}
}
