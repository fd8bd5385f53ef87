package com.sylelix.epodroznik.android.datamodel.suggestions;

/**
 * A stop picked in the timetable search: a stop of the line given by getParent().
 */
public class TTStopSuggestion extends StopSuggestion {

	private static final long serialVersionUID = -1571943436893512866L;

	private LineSuggestion parent;

	public LineSuggestion getParent() {
		return parent;
	}

	public void setParent(LineSuggestion parent) {
		this.parent = parent;
	}
}
