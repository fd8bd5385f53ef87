package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * One ride of a ticket's connection, between two stops.
 */
public class ElementaryConnection implements Serializable {

	private static final long serialVersionUID = -2712287011466938410L;

	private SimpleStopInTime fromStop;
	private SimpleStopInTime toStop;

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
}
