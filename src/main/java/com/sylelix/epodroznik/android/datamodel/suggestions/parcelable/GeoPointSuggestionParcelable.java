/*
 * Makes a GeoPointSuggestion parcelable; unlike CurrentLocationSuggestionParcelable, the base
 * fields come first and latitude and longitude follow, and CREATOR hands the parcel to the
 * constructor that reads them in that order.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylelix.epodroznik.android.datamodel.suggestions.GeoPointSuggestion;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISuggestionParcelable;

public class GeoPointSuggestionParcelable extends GeoPointSuggestion implements
		ISuggestionParcelable {
	
	public GeoPointSuggestionParcelable(GeoPointSuggestion pointSugestion) {
		super(pointSugestion);
	}

	/**
	 * Coordinates are applied through the setters rather than assigned directly, and must be read
	 * latitude then longitude to match writeToParcel.
	 */
	protected GeoPointSuggestionParcelable(Parcel in){
		readDefaultFromParcel(in);
		setLatitude(in.readDouble());
		setLongitude(in.readDouble());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	  public static final Parcelable.Creator<GeoPointSuggestionParcelable> CREATOR = new Creator<GeoPointSuggestionParcelable>() {

		@Override
		public GeoPointSuggestionParcelable createFromParcel(Parcel source) {
			return new GeoPointSuggestionParcelable(source);
		}

		@Override
		public GeoPointSuggestionParcelable[] newArray(int size) {
			return new GeoPointSuggestionParcelable[size];
		}
	};
}
