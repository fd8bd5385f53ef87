/*
 * Makes a City parcelable: writeToParcel appends five location strings and the suggestion type
 * after the base fields, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylelix.epodroznik.android.datamodel.suggestions.City;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISuggestionParcelable;

public class CityParcelable extends City implements ISuggestionParcelable  {

	public CityParcelable(City city) {
		super(city);
	}
	
	protected CityParcelable(Parcel in){
		readDefaultFromParcel(in);
		name = in.readString();
		province = in.readString();
		commune = in.readString();
		disctrict = in.readString();
		country = in.readString();
		// The type travels as text and is rebuilt with valueOf, which throws
		// IllegalArgumentException unless the string matches a constant name, so this relies on
		// toString returning that name.
		type = ESugesstionType.valueOf(in.readString());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name); 
		dest.writeString(province);
		dest.writeString(commune);
		dest.writeString(disctrict);
		dest.writeString(country);
		// type must be set before parcelling, since toString is called on it directly.
		dest.writeString(type.toString());
		
	}

	  public static final Parcelable.Creator<CityParcelable> CREATOR = new Creator<CityParcelable>() {

		@Override
		public CityParcelable createFromParcel(Parcel source) {
			return new CityParcelable(source);
		}

		@Override
		public CityParcelable[] newArray(int size) {
			return new CityParcelable[size];
		}
	};

}
