package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * One ride of a connection (a single vehicle) between two stops.
 */
public class Stick implements IStick, Serializable {

	private static final long serialVersionUID = -5038318016722598342L;

	private StopInTime sourceStop;
	private StopInTime targetStop;
	/** Date and time of the ride, or null when the date is not known. */
	private Date connectionDateTime;

	@Override
	public EStickType getStickType() {
		return EStickType.NORMAL;
	}

	public StopInTime getSourceStop() {
		return sourceStop;
	}

	public void setSourceStop(StopInTime sourceStop) {
		this.sourceStop = sourceStop;
	}

	public StopInTime getTargetStop() {
		return targetStop;
	}

	public void setTargetStop(StopInTime targetStop) {
		this.targetStop = targetStop;
	}

	public Date getConnectionDateTime() {
		return connectionDateTime;
	}

	public void setConnectionDateTime(Date connectionDateTime) {
		this.connectionDateTime = connectionDateTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Stick other = (Stick) obj;
		return Objects.equals(sourceStop, other.sourceStop) && Objects.equals(targetStop, other.targetStop)
				&& Objects.equals(connectionDateTime, other.connectionDateTime);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sourceStop, targetStop, connectionDateTime);
	}
}
