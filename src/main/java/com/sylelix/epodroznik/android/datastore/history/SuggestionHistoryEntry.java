package com.sylelix.epodroznik.android.datastore.history;

import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;

import java.io.Serializable;

/**
 * A chosen suggestion with the time it was chosen. Two entries are equal when their suggestions
 * are, whatever their timestamps.
 */
public class SuggestionHistoryEntry implements Serializable, IHistoryEntry {

	private static final long serialVersionUID = -4518262719318434172L;

	private final ISugesstion suggestion;
	private final long timestamp;

	public SuggestionHistoryEntry(ISugesstion suggestion) {
		this.suggestion = suggestion;
		this.timestamp = System.currentTimeMillis();
	}

	public ISugesstion getSuggestion() {
		return suggestion;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public int hashCode() {
		return suggestion == null ? 0 : suggestion.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		SuggestionHistoryEntry other = (SuggestionHistoryEntry) obj;
		if (suggestion == null)
			return other.suggestion == null;
		return suggestion.equals(other.suggestion);
	}
}
