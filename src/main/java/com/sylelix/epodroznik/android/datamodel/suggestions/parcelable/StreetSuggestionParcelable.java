/*
 * Makes a Street parcelable by appending only its name after the base fields; the Parcel
 * constructor, reached through CREATOR, reads the base fields and then that single string.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylelix.epodroznik.android.datamodel.suggestions.ISuggestionParcelable;
import com.sylelix.epodroznik.android.datamodel.suggestions.Street;

public class StreetSuggestionParcelable extends Street 
		implements ISuggestionParcelable {

	public StreetSuggestionParcelable(Street streetSuggestion) {
		super(streetSuggestion);
	}
	
	/**
	 * Must stay in step with writeToParcel, base fields first and name last; a field added to one
	 * side has to be added at the same position on the other.
	 */
	protected StreetSuggestionParcelable(Parcel in){
		readDefaultFromParcel(in);
		name =in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name);
	}

	  public static final Parcelable.Creator<StreetSuggestionParcelable> CREATOR = new Creator<StreetSuggestionParcelable>() {

		@Override
		public StreetSuggestionParcelable createFromParcel(Parcel source) {
			return new StreetSuggestionParcelable(source);
		}

		@Override
		public StreetSuggestionParcelable[] newArray(int size) {
			return new StreetSuggestionParcelable[size];
		}
	}; 
	
}
