package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.common.ticket.interfaces.IPlaceData;

import java.io.Serializable;
import java.util.Date;

/**
 * A place of a stored ticket. It is cancelled once it has a cancel date.
 */
public class Place implements IPlace, IPlaceData, Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private int price;
	private Discount discount;
	private Date cancelDate;
	private Integer grossPriceReturned;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public boolean isCancelled() {
		return cancelDate != null;
	}

	@Override
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	@Override
	public Discount getDiscount() {
		return discount;
	}

	public void setDiscount(Discount discount) {
		this.discount = discount;
	}

	@Override
	public Date getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}

	@Override
	public Integer getGrossPriceReturned() {
		return grossPriceReturned;
	}

	public void setGrossPriceReturned(Integer grossPriceReturned) {
		this.grossPriceReturned = grossPriceReturned;
	}
}
