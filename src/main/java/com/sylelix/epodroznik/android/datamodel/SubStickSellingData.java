package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * Selling data of one ride of a sold stick: its stops and its carrier.
 */
public class SubStickSellingData implements Serializable {

	private static final long serialVersionUID = 7345096612318274065L;

	private StopInTime sourceStop;
	private StopInTime targetStop;
	private CarrierCard carrierCard;
	private String carrierBrandName;

	public StopInTime getSourceStop() {
		return sourceStop;
	}

	public void setSourceStop(StopInTime sourceStop) {
		this.sourceStop = sourceStop;
	}

	public StopInTime getTargetStop() {
		return targetStop;
	}

	public void setTargetStop(StopInTime targetStop) {
		this.targetStop = targetStop;
	}

	public CarrierCard getCarrierCard() {
		return carrierCard;
	}

	public void setCarrierCard(CarrierCard carrierCard) {
		this.carrierCard = carrierCard;
	}

	public String getCarrierBrandName() {
		return carrierBrandName;
	}

	public void setCarrierBrandName(String carrierBrandName) {
		this.carrierBrandName = carrierBrandName;
	}
}
