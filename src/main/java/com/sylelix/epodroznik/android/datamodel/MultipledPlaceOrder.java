package com.sylelix.epodroznik.android.datamodel;

/**
 * A number of like places being ordered.
 */
public class MultipledPlaceOrder extends MultipledPlace {

	private static final long serialVersionUID = 1L;

	public MultipledPlaceOrder(int multipler, PlaceOrder place) {
		super(multipler, place);
	}

	@Override
	public PlaceOrder getPlace() {
		return (PlaceOrder) super.getPlace();
	}
}
