package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * The carrier running a ride.
 */
public class Carrier implements Serializable {

	private static final long serialVersionUID = -1806433962458312071L;

	private String name;
	/** The kind of carrier, or null when not known (no vehicle icon is shown then). */
	private ESearchCarrierTypes carrierType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ESearchCarrierTypes getCarrierType() {
		return carrierType;
	}

	public void setCarrierType(ESearchCarrierTypes carrierType) {
		this.carrierType = carrierType;
	}
}
