package com.sylelix.epodroznik.android.datamodel;

import java.util.Objects;

/**
 * A stop of a searched connection, with the id of the stop on its route.
 */
public class StopInTime extends SimpleStopInTime {

	private static final long serialVersionUID = -8436520981377360521L;

	private Long routeId;

	public Long getRouteId() {
		return routeId;
	}

	public void setRouteId(Long routeId) {
		this.routeId = routeId;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && Objects.equals(routeId, ((StopInTime) obj).routeId);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hashCode(routeId);
	}
}
