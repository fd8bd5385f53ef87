package com.sylelix.epodroznik.android.datamodel;

import java.util.Date;

/**
 * A place (seat, or room for a dog, a bike, ...) of a ticket or of an order. Prices are in grosze.
 */
public interface IPlace {

	boolean isCancelled();

	int getPrice();

	/** Sets the price (grosze); TicketUtils.updatePlacePrice prices a place anew. */
	void setPrice(int price);

	/** Null when the place has no discount. */
	Discount getDiscount();

	/** Null while the place is not cancelled. */
	Date getCancelDate();

	/** The money returned for a cancelled place; null when nothing was returned. */
	Integer getGrossPriceReturned();
}
