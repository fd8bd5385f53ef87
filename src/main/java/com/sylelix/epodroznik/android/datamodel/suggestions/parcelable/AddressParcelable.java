/*
 * Lets an Address travel through an Android Parcel. The copy constructor wraps an existing
 * Address, and writeToParcel writes the base fields followed by the five address strings. CREATOR
 * rebuilds an instance through the Parcel constructor, which must read the same values in the same
 * order.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylelix.epodroznik.android.datamodel.suggestions.Address;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISuggestionParcelable;

public class AddressParcelable extends Address implements ISuggestionParcelable {

	public AddressParcelable(Address address) {
		super(address);
	}
	
	/**
	 * Reads the base fields first, then street, building number, local number, postal code and
	 * city name, mirroring writeToParcel exactly; any reordering would shift every later string
	 * into the wrong field.
	 */
	protected AddressParcelable(Parcel in){
		readDefaultFromParcel(in);
		street =  in.readString();
		buildingNumber =  in.readString();
		localNumber =  in.readString();
		postalCode =  in.readString();
		cityName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(street); 
		dest.writeString(buildingNumber);
		dest.writeString(localNumber);
		dest.writeString(postalCode);
		dest.writeString(cityName);
	}

	  public static final Parcelable.Creator<AddressParcelable> CREATOR = new Creator<AddressParcelable>() {

		@Override
		public AddressParcelable createFromParcel(Parcel source) {
			return new AddressParcelable(source);
		}

		@Override
		public AddressParcelable[] newArray(int size) {
			return new AddressParcelable[size];
		}
	}; 
	  
}
