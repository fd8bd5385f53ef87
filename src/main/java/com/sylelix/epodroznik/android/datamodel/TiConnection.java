package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The connection of a ticket (one stick): first and last stop, and the rides in between.
 */
public class TiConnection implements Serializable {

	private static final long serialVersionUID = 1L;

	private SimpleStopInTime fromStop;
	private SimpleStopInTime toStop;
	private List<ElementaryConnection> elementaryConnections;

	/**
	 * Two connections are the same stick when they start and end at the same stops at the same
	 * times. A null connection is never the same stick.
	 */
	public boolean isSameStick(TiConnection other) {
		return other != null && Objects.equals(fromStop, other.fromStop) && Objects.equals(toStop, other.toStop);
	}

	public SimpleStopInTime getFromStop() {
		return fromStop;
	}

	public void setFromStop(SimpleStopInTime fromStop) {
		this.fromStop = fromStop;
	}

	public SimpleStopInTime getToStop() {
		return toStop;
	}

	public void setToStop(SimpleStopInTime toStop) {
		this.toStop = toStop;
	}

	public List<ElementaryConnection> getElementaryConnections() {
		return elementaryConnections;
	}

	public void setElementaryConnections(List<ElementaryConnection> elementaryConnections) {
		this.elementaryConnections = elementaryConnections;
	}
}
