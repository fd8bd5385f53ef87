package com.sylelix.epodroznik.android.datamodel;

/**
 * What a place is for. The order of the constants is the order in which the types are offered
 * (callers sort by ordinal), with HUMAN first.
 */
public enum ETravellingEntityType {
	HUMAN, DOG, BIKE, BAGGAGE, SCOOTER, PARCEL;

	public boolean isHuman() {
		return this == HUMAN;
	}
}
