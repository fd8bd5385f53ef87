package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * The area (a city) a search is limited to. Kept in the settings and in the search params.
 */
public class Scope implements Serializable {

	private static final long serialVersionUID = -6116934602834172519L;

	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
