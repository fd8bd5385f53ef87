/*
 * Makes a CurrentLocationSuggestion parcelable with a layout that differs from the sibling
 * classes: the two coordinates come first and the base fields follow, because the Parcel
 * constructor must pass the coordinates to the superclass constructor before it can do anything
 * else.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylelix.epodroznik.android.datamodel.suggestions.CurrentLocationSuggestion;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISuggestionParcelable;

public class CurrentLocationSuggestionParcelable extends CurrentLocationSuggestion
		implements ISuggestionParcelable {

	public CurrentLocationSuggestionParcelable(CurrentLocationSuggestion currentLocatin) {
		super(currentLocatin);
	}
	
	protected CurrentLocationSuggestionParcelable(Parcel in){
		// Java evaluates the two readDouble calls left to right, so the first argument gets the
		// first double written (latitude) and the second gets longitude; readDefaultFromParcel can
		// only run after super, which matches the write order.
		super(in.readDouble(), in.readDouble());
		readDefaultFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written before the base fields, latitude before longitude.
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		super.writeToParcel(dest, flags);
	}

	  public static final Parcelable.Creator<CurrentLocationSuggestionParcelable> CREATOR = new Creator<CurrentLocationSuggestionParcelable>() {

		@Override
		public CurrentLocationSuggestionParcelable createFromParcel(Parcel source) {
			return new CurrentLocationSuggestionParcelable(source);
		}

		@Override
		public CurrentLocationSuggestionParcelable[] newArray(int size) {
			return new CurrentLocationSuggestionParcelable[size];
		}
	};
}
