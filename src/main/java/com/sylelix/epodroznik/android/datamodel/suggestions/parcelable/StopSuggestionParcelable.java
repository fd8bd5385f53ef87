/*
 * Makes a StopSuggestion parcelable: after the base fields it writes stop name, city name,
 * carriers and the suggestion type, and CREATOR rebuilds the object by reading those values back
 * in the same order.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISuggestionParcelable;
import com.sylelix.epodroznik.android.datamodel.suggestions.StopSuggestion;

public class StopSuggestionParcelable extends StopSuggestion implements
		ISuggestionParcelable {
	
	public StopSuggestionParcelable(StopSuggestion stopSugestion) {
		super(stopSugestion);
	}

	protected StopSuggestionParcelable(Parcel in){
		readDefaultFromParcel(in);
		stopName =in.readString();
		cityName = in.readString();
		carriers =in.readString();
		// valueOf needs the exact constant name that writeToParcel produced with toString; an
		// unknown name throws IllegalArgumentException while unparcelling.
		type = ESugesstionType.valueOf(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(stopName); 
		dest.writeString(cityName);
		dest.writeString(carriers);
		// type has to be non-null before the object is parcelled, since toString is called on it
		// directly.
		dest.writeString(type.toString());
	}

	  public static final Parcelable.Creator<StopSuggestionParcelable> CREATOR = new Creator<StopSuggestionParcelable>() {

		@Override
		public StopSuggestionParcelable createFromParcel(Parcel source) {
			return new StopSuggestionParcelable(source);
		}

		@Override
		public StopSuggestionParcelable[] newArray(int size) {
			return new StopSuggestionParcelable[size];
		}
	};
}
