/*
 * Represents a suggestion that is only a coordinate pair. It reports the GEO_POINT type and has no
 * name, since getName returns null. It equals another GeoPointSuggestion when both latitude and
 * longitude objects are equal, and ignores every other field.
 */
package com.sylelix.epodroznik.android.datamodel.suggestions;

public class GeoPointSuggestion extends Suggestion {

	private static final long serialVersionUID = 4985761613143082182L;

	public GeoPointSuggestion() {
	}

	public GeoPointSuggestion(final GeoPointSuggestion suggestion) {
		super(suggestion);
	}

	public GeoPointSuggestion(final double latitude, final double longitude) {
		setLatitude(latitude);
		setLongitude(longitude);
	}

	@Override
	public ESugesstionType getType() {
		return ESugesstionType.GEO_POINT;
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof GeoPointSuggestion) {
			GeoPointSuggestion suggestion = (GeoPointSuggestion) o;
			return suggestion.getLatitude().equals(getLatitude()) && suggestion.getLongitude().equals(getLongitude());
		}

		return false;
	}

	@Override
	public String getName() {
		return null;
	}
}
