package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * Login credentials of a user.
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = -1867413296207345961L;

	private final String name;
	private final String password;

	public UserInfo(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}
}
