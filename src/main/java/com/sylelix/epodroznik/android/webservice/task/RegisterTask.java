package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;

import java.util.concurrent.Callable;

/**
 * Makes a new account on the server; call() returns the new user, to keep as the logged-in one.
 */
public class RegisterTask implements Callable<User> {

	private final UserInfo userInfo;

	/**
	 * @param login the user's e-mail address
	 */
	public RegisterTask(String login, String password) {
		this.userInfo = new UserInfo(login, password);
	}

	/**
	 * @throws PWSLoginException when the login is taken
	 */
	@Override
	public User call() throws Exception {
		Boolean registered = WebServiceHelper.getWebService().register(DataModelConverter.convertUserInfo(userInfo));
		if (!Boolean.TRUE.equals(registered)) {
			throw new PWSLoginException();
		}
		return new User(userInfo);
	}
}
