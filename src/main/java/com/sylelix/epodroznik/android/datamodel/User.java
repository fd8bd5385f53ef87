package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * The logged-in user. Kept in the data store as a serialized string.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 5213071580214655931L;

	private final UserInfo userInfo;

	public User(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
