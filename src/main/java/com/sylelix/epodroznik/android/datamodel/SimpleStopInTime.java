package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A stop with its departure time and arrival time.
 */
public class SimpleStopInTime implements Serializable {

	private static final long serialVersionUID = 4712093565541283190L;

	private String stopName;
	/** The departure time. */
	private Date time;
	private Date arrivalTime;

	public String getStopName() {
		return stopName;
	}

	public void setStopName(String stopName) {
		this.stopName = stopName;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Date getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(Date arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		SimpleStopInTime other = (SimpleStopInTime) obj;
		return Objects.equals(stopName, other.stopName) && Objects.equals(time, other.time)
				&& Objects.equals(arrivalTime, other.arrivalTime);
	}

	@Override
	public int hashCode() {
		return Objects.hash(stopName, time, arrivalTime);
	}
}
