package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * One row of ordered places on the ticket-define screen: the tariff (null until one is found) and
 * the places, on the stick with the given index.
 */
public class MultipliedTicketOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private Tariff tariff;
	private final MultipledPlaceOrder multipliedPlace;
	private final int stickIndex;

	public MultipliedTicketOrder(Tariff tariff, MultipledPlaceOrder multipliedPlace, int stickIndex) {
		this.tariff = tariff;
		this.multipliedPlace = multipliedPlace;
		this.stickIndex = stickIndex;
	}

	public Tariff getTariff() {
		return tariff;
	}

	public void setTariff(Tariff tariff) {
		this.tariff = tariff;
	}

	public MultipledPlaceOrder getMultipliedPlace() {
		return multipliedPlace;
	}

	public int getStickIndex() {
		return stickIndex;
	}
}
