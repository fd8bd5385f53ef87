package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Objects;

/**
 * A group of passengers of one ticket, with or without a discount.
 */
public class Passengers implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer number;
	private boolean withDiscount;
	private String groupName;
	/** The discount in percent (sic). */
	private Integer dicountValue;
	private String discountCode;

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public boolean getWithDiscount() {
		return withDiscount;
	}

	public void setWithDiscount(boolean withDiscount) {
		this.withDiscount = withDiscount;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Integer getDicountValue() {
		return dicountValue;
	}

	public void setDicountValue(Integer dicountValue) {
		this.dicountValue = dicountValue;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	/**
	 * Compares all the data.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Passengers other = (Passengers) o;
		return Objects.equals(number, other.number)
				&& withDiscount == other.withDiscount
				&& Objects.equals(groupName, other.groupName)
				&& Objects.equals(dicountValue, other.dicountValue)
				&& Objects.equals(discountCode, other.discountCode);
	}

	@Override
	public int hashCode() {
		return Objects.hash(number, withDiscount, groupName, dicountValue, discountCode);
	}
}
