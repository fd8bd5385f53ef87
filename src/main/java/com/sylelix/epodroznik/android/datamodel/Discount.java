package com.sylelix.epodroznik.android.datamodel;

/**
 * A discount that can be picked for a place. It belongs to a travel group; the "no discount" entry
 * has none.
 */
public class Discount extends PriceDiscount {

	private static final long serialVersionUID = 1L;

	private Long travelGroupId;

	public Long getTravelGroupId() {
		return travelGroupId;
	}

	public void setTravelGroupId(Long travelGroupId) {
		this.travelGroupId = travelGroupId;
	}

	/**
	 * The "no discount" entry: it has no travel group.
	 */
	public boolean isNoDiscount() {
		return travelGroupId == null;
	}
}
