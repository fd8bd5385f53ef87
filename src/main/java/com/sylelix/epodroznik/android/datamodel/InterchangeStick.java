package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A change between two rides of a connection.
 */
public class InterchangeStick implements IStick, Serializable {

	private static final long serialVersionUID = 2174069283513648873L;

	@Override
	public EStickType getStickType() {
		return EStickType.INTERCHANGE;
	}
}
