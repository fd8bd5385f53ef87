package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Date;

/**
 * A place being ordered on the ticket-define screen: its discount and price (grosze). An ordered
 * place is never cancelled.
 */
public class PlaceOrder implements IPlace, Serializable {

	private static final long serialVersionUID = 1L;

	private Discount discount;
	private int price;
	/** The chosen discount cannot be used with the chosen tariff. */
	private boolean discountNotAvailable;

	@Override
	public Discount getDiscount() {
		return discount;
	}

	public void setDiscount(Discount discount) {
		this.discount = discount;
	}

	@Override
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public boolean isDiscountNotAvailable() {
		return discountNotAvailable;
	}

	public void setDiscountNotAvailable(boolean discountNotAvailable) {
		this.discountNotAvailable = discountNotAvailable;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public Date getCancelDate() {
		return null;
	}

	@Override
	public Integer getGrossPriceReturned() {
		return null;
	}
}
