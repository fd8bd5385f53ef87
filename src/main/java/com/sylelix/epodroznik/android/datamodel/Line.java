package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A line used by a connection.
 */
public class Line implements Serializable {

	private static final long serialVersionUID = -7394418302267615213L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
