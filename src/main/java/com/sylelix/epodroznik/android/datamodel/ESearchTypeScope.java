package com.sylelix.epodroznik.android.datamodel;

/**
 * The search whose scope (area) is kept; SettingsStore keeps one Scope for each value.
 */
public enum ESearchTypeScope {
	CONNECTION_SEARCH, TIMETABLE_SEARCH
}
