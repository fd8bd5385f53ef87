package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A number of like places (same kind, discount and price), shown as one row: the place times the
 * multipler (sic).
 */
public class MultipledPlace implements Serializable {

	private static final long serialVersionUID = 1L;

	private int multipler;
	private IPlace place;

	public MultipledPlace(int multipler, IPlace place) {
		this.multipler = multipler;
		this.place = place;
	}

	public IPlace getPlace() {
		return place;
	}

	public int getMultipler() {
		return multipler;
	}

	public void setMultipler(int multipler) {
		this.multipler = multipler;
	}
}
