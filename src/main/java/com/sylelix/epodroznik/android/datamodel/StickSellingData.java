package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.List;

/**
 * What can be bought for one stick: its tariffs, discounts and free places.
 */
public class StickSellingData implements Serializable {

	private static final long serialVersionUID = -6951037321480651285L;

	private List<Tariff> tariffes;
	private List<Discount> discounts;
	private List<TariffPriceAfterDiscount> tariffPricesAfterDiscount;
	private int unoccupaedPlaces;
	private boolean promoCodesOn;
	/** The stick's rides with their carriers; null when not sent. */
	private List<SubStickSellingData> subStickSellingDataList;

	public List<Tariff> getTariffes() {
		return tariffes;
	}

	public void setTariffes(List<Tariff> tariffes) {
		this.tariffes = tariffes;
	}

	public List<Discount> getDiscounts() {
		return discounts;
	}

	public void setDiscounts(List<Discount> discounts) {
		this.discounts = discounts;
	}

	public List<TariffPriceAfterDiscount> getTariffPricesAfterDiscount() {
		return tariffPricesAfterDiscount;
	}

	public void setTariffPricesAfterDiscount(List<TariffPriceAfterDiscount> tariffPricesAfterDiscount) {
		this.tariffPricesAfterDiscount = tariffPricesAfterDiscount;
	}

	public int getUnoccupaedPlaces() {
		return unoccupaedPlaces;
	}

	public void setUnoccupaedPlaces(int unoccupaedPlaces) {
		this.unoccupaedPlaces = unoccupaedPlaces;
	}

	public boolean getPromoCodesOn() {
		return promoCodesOn;
	}

	public void setPromoCodesOn(boolean promoCodesOn) {
		this.promoCodesOn = promoCodesOn;
	}

	public List<SubStickSellingData> getSubStickSellingDataList() {
		return subStickSellingDataList;
	}

	public void setSubStickSellingDataList(List<SubStickSellingData> subStickSellingDataList) {
		this.subStickSellingDataList = subStickSellingDataList;
	}
}
