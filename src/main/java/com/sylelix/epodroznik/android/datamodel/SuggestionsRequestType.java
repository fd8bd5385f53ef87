package com.sylelix.epodroznik.android.datamodel;

/**
 * How a place suggestion request was started. AUTO is a request made by the application itself.
 */
public enum SuggestionsRequestType {
	AUTO
}
