package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.datamodel.autopromotion.StickPriceDetailsAutopromotionParams;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A part of a connection sold as one: one or more rides (simple sticks) with their price and
 * selling state.
 */
public class StickWithSellingData implements Serializable {

	private static final long serialVersionUID = -3018740916254497013L;

	private List<Stick> simpleSticks;
	/** The price of the stick, or null when not known. */
	private Float price;
	private Float defaultStickPrice;
	private boolean promotionalPriceAvailable;
	private int freePlacesForStickPrice;
	private StickTariffWithPlaceLimit bestAvailableTariffWithPlaceLimit;
	private List<StickTariffWithPlaceLimit> allAvailableTariffsWithPlaceLimits;
	/** Causes why tickets cannot be sold; empty or null when they can. */
	private List<String> ticketCauses;
	/** Causes why places cannot be sold; empty or null when they can. */
	private List<String> placeCauses;
	private StickPriceDetailsAutopromotionParams priceAutopromotionParams;

	public List<Stick> getSimpleSticks() {
		return simpleSticks;
	}

	public void setSimpleSticks(List<Stick> simpleSticks) {
		this.simpleSticks = simpleSticks;
	}

	public Stick getFirstSubStick() {
		return simpleSticks.get(0);
	}

	/**
	 * The source stop of the first ride.
	 */
	public StopInTime getSourceStop() {
		return getFirstSubStick().getSourceStop();
	}

	/**
	 * The target stop of the last ride.
	 */
	public StopInTime getTargetStop() {
		return simpleSticks.get(simpleSticks.size() - 1).getTargetStop();
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public Float getDefaultStickPrice() {
		return defaultStickPrice;
	}

	public void setDefaultStickPrice(Float defaultStickPrice) {
		this.defaultStickPrice = defaultStickPrice;
	}

	public boolean isPromotionalPriceAvailable() {
		return promotionalPriceAvailable;
	}

	public void setPromotionalPriceAvailable(boolean promotionalPriceAvailable) {
		this.promotionalPriceAvailable = promotionalPriceAvailable;
	}

	public int getFreePlacesForStickPrice() {
		return freePlacesForStickPrice;
	}

	public void setFreePlacesForStickPrice(int freePlacesForStickPrice) {
		this.freePlacesForStickPrice = freePlacesForStickPrice;
	}

	public StickTariffWithPlaceLimit getBestAvailableTariffWithPlaceLimit() {
		return bestAvailableTariffWithPlaceLimit;
	}

	public void setBestAvailableTariffWithPlaceLimit(StickTariffWithPlaceLimit bestAvailableTariffWithPlaceLimit) {
		this.bestAvailableTariffWithPlaceLimit = bestAvailableTariffWithPlaceLimit;
	}

	public List<StickTariffWithPlaceLimit> getAllAvailableTariffsWithPlaceLimits() {
		return allAvailableTariffsWithPlaceLimits;
	}

	public void setAllAvailableTariffsWithPlaceLimits(List<StickTariffWithPlaceLimit> allAvailableTariffsWithPlaceLimits) {
		this.allAvailableTariffsWithPlaceLimits = allAvailableTariffsWithPlaceLimits;
	}

	public List<String> getTicketCauses() {
		return ticketCauses;
	}

	public void setTicketCauses(List<String> ticketCauses) {
		this.ticketCauses = ticketCauses;
	}

	public List<String> getPlaceCauses() {
		return placeCauses;
	}

	public void setPlaceCauses(List<String> placeCauses) {
		this.placeCauses = placeCauses;
	}

	public StickPriceDetailsAutopromotionParams getPriceAutopromotionParams() {
		return priceAutopromotionParams;
	}

	public void setPriceAutopromotionParams(StickPriceDetailsAutopromotionParams priceAutopromotionParams) {
		this.priceAutopromotionParams = priceAutopromotionParams;
	}

	/**
	 * Rides, prices, promotion flag and free places are compared; tariffs, causes and
	 * autopromotion params are not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		StickWithSellingData other = (StickWithSellingData) obj;
		return Objects.equals(simpleSticks, other.simpleSticks) && Objects.equals(price, other.price)
				&& Objects.equals(defaultStickPrice, other.defaultStickPrice)
				&& promotionalPriceAvailable == other.promotionalPriceAvailable
				&& freePlacesForStickPrice == other.freePlacesForStickPrice;
	}

	@Override
	public int hashCode() {
		return Objects.hash(simpleSticks, price, defaultStickPrice, promotionalPriceAvailable, freePlacesForStickPrice);
	}
}
