package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.datamodel.suggestions.TTStopSuggestion;

import java.io.Serializable;
import java.util.Date;

/**
 * The criteria of a timetable search: a stop of a line, a date and a time.
 */
public class TimeTableSearchingParams implements Serializable {

	private static final long serialVersionUID = 2750361485630174018L;

	private Date date;
	private Date time;
	private int searchOffset;
	private TTStopSuggestion stop;

	public TimeTableSearchingParams(Date date, Date time, int searchOffset, TTStopSuggestion stop) {
		this.date = date;
		this.time = time;
		this.searchOffset = searchOffset;
		this.stop = stop;
	}

	public Date getDate() {
		return date;
	}

	public Date getTime() {
		return time;
	}

	public int getSearchOffset() {
		return searchOffset;
	}

	public TTStopSuggestion getStop() {
		return stop;
	}
}
