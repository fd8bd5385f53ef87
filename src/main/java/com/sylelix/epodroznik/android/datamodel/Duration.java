package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A length of time in days, hours, minutes and seconds (DateUtils.getDurationInMilis converts
 * it).
 */
public class Duration implements Serializable {

	private static final long serialVersionUID = 3400517316294869521L;

	private int days;
	private int hours;
	private int minutes;
	private int seconds;

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getHours() {
		return hours;
	}

	public void setHours(int hours) {
		this.hours = hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
}
