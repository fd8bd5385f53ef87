/*
 * Converts suggestions to and from their parcelable forms so they can pass through an Android
 * Parcel. Each direction tests the argument's concrete class in a fixed order and calls the
 * matching copy constructor. Any class not tested throws Kotlin's NotImplementedError naming that
 * class.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions;

import com.sylelix.epodroznik.android.datamodel.suggestions.parcelable.AddressParcelable;
import com.sylelix.epodroznik.android.datamodel.suggestions.parcelable.CityParcelable;
import com.sylelix.epodroznik.android.datamodel.suggestions.parcelable.CurrentLocationSuggestionParcelable;
import com.sylelix.epodroznik.android.datamodel.suggestions.parcelable.GeoPointSuggestionParcelable;
import com.sylelix.epodroznik.android.datamodel.suggestions.parcelable.StopSuggestionParcelable;
import com.sylelix.epodroznik.android.datamodel.suggestions.parcelable.StreetSuggestionParcelable;

import kotlin.NotImplementedError;

public class SuggestionFactory {

	/**
	 * The first instanceof that matches wins. If one tested class extends another, the subclass
	 * has to be tested before its parent, or it will be converted as the parent.
	 */
	public static ISugesstion createSuggestion(final ISuggestionParcelable parcelable) {
		if (parcelable instanceof StopSuggestionParcelable) {
			return new StopSuggestion((StopSuggestionParcelable) parcelable);
		}
		if (parcelable instanceof StreetSuggestionParcelable) {
			return new Street((StreetSuggestionParcelable) parcelable);
		}
		if (parcelable instanceof AddressParcelable) {
			return new Address((AddressParcelable) parcelable);
		}
		if (parcelable instanceof CityParcelable) {
			return new City((CityParcelable) parcelable);
		}
		if (parcelable instanceof CurrentLocationSuggestionParcelable) {
			return new CurrentLocationSuggestion((CurrentLocationSuggestionParcelable) parcelable);
		}
		if (parcelable instanceof GeoPointSuggestion) {
			return new GeoPointSuggestion((GeoPointSuggestion) parcelable);
		}
		// A null argument fails every instanceof test and then throws a NullPointerException here
		// from getClass(), not the NotImplementedError.
		throw new NotImplementedError("Not implemented for " + parcelable.getClass().getName());
	}

	/**
	 * Opposite direction of the method above, overloaded on the argument type; the same
	 * first-match order and failure behaviour apply.
	 */
	public static ISuggestionParcelable createSuggestion(final ISugesstion suggestion) {
		if (suggestion instanceof StopSuggestion) {
			return new StopSuggestionParcelable((StopSuggestion) suggestion);
		}
		if (suggestion instanceof Street) {
			return new StreetSuggestionParcelable((Street) suggestion);
		}
		if (suggestion instanceof Address) {
			return new AddressParcelable((Address) suggestion);
		}
		if (suggestion instanceof City) {
			return new CityParcelable((City) suggestion);
		}
		if (suggestion instanceof CurrentLocationSuggestion) {
			return new CurrentLocationSuggestionParcelable((CurrentLocationSuggestion) suggestion);
		}
		if (suggestion instanceof GeoPointSuggestion) {
			return new GeoPointSuggestionParcelable((GeoPointSuggestion) suggestion);
		}
		throw new NotImplementedError("Not implemented for " + suggestion.getClass().getName());
	}

}
