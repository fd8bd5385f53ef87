package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A geographic position in degrees.
 */
public class GeoPoint implements Serializable {

	private static final long serialVersionUID = -2233170585302718430L;

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
