package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * The user's own position ("my location") as a place of the search.
 */
public class CurrentLocationSuggestion extends GeoPointSuggestion {

	private static final long serialVersionUID = 8127349185622340575L;

	public CurrentLocationSuggestion(final double latitude, final double longitude) {
		super(latitude, longitude);
	}

	public CurrentLocationSuggestion(final CurrentLocationSuggestion suggestion) {
		super(suggestion);
	}

	@Override
	public ESugesstionType getType() {
		return ESugesstionType.CURRENT_LOCATION;
	}
}
