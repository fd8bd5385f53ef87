package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.Objects;

/**
 * One train ride of a train ticket: its stops, the train type and the class.
 */
public class TrainTicketStick implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fromStopName;
	private String toStopName;
	private String trainTypeName;
	/** Empty or null when the train has no classes. */
	private String trainClass;

	public String getFromStopName() {
		return fromStopName;
	}

	public void setFromStopName(String fromStopName) {
		this.fromStopName = fromStopName;
	}

	public String getToStopName() {
		return toStopName;
	}

	public void setToStopName(String toStopName) {
		this.toStopName = toStopName;
	}

	public String getTrainTypeName() {
		return trainTypeName;
	}

	public void setTrainTypeName(String trainTypeName) {
		this.trainTypeName = trainTypeName;
	}

	public String getTrainClass() {
		return trainClass;
	}

	public void setTrainClass(String trainClass) {
		this.trainClass = trainClass;
	}

	/**
	 * Compares all the data.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TrainTicketStick other = (TrainTicketStick) o;
		return Objects.equals(fromStopName, other.fromStopName)
				&& Objects.equals(toStopName, other.toStopName)
				&& Objects.equals(trainTypeName, other.trainTypeName)
				&& Objects.equals(trainClass, other.trainClass);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fromStopName, toStopName, trainTypeName, trainClass);
	}
}
