package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A discount as shown with a price: its name and description, its value (a percent when
 * isPercent() is true, otherwise an amount), the price after it and the difference it makes.
 * Prices after discount are in grosze.
 */
public class PriceDiscount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private Float discountValue;
	private Integer valueAfterDiscount;
	private Float dicountDiff;
	/** Null when not known. */
	private Boolean percent;
	private boolean defaultDis;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Float getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(Float discountValue) {
		this.discountValue = discountValue;
	}

	public Integer getValueAfterDiscount() {
		return valueAfterDiscount;
	}

	public void setValueAfterDiscount(Integer valueAfterDiscount) {
		this.valueAfterDiscount = valueAfterDiscount;
	}

	/** (sic: the callers spell it so) */
	public Float getDicountDiff() {
		return dicountDiff;
	}

	public void setDicountDiff(Float dicountDiff) {
		this.dicountDiff = dicountDiff;
	}

	public Boolean isPercent() {
		return percent;
	}

	public void setPercent(Boolean percent) {
		this.percent = percent;
	}

	/**
	 * The discount is one of the default (statutory) ones rather than one a carrier adds.
	 */
	public boolean isDefaultDis() {
		return defaultDis;
	}

	public void setDefaultDis(boolean defaultDis) {
		this.defaultDis = defaultDis;
	}
}
