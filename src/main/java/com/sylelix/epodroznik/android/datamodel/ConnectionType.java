package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * The kind of a ride's connection (for example a train category), shown with the line name.
 */
public class ConnectionType implements Serializable {

	private static final long serialVersionUID = 5520874316452271029L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
