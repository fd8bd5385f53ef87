package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;

import java.util.List;

/**
 * The place suggestions found for a typed text, best first.
 */
public class SuggestionList {

	private List<ISugesstion> suggestionsList;

	public List<ISugesstion> getSuggestionsList() {
		return suggestionsList;
	}

	public void setSuggestionsList(List<ISugesstion> suggestionsList) {
		this.suggestionsList = suggestionsList;
	}
}
