package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.exception.PWSLoginException;

import java.util.concurrent.Callable;

/**
 * Logs the user in on the server; call() returns the user to keep as the logged-in one.
 */
public class LoginTask implements Callable<User> {

	private final UserInfo userInfo;

	public LoginTask(String login, String password) {
		this.userInfo = new UserInfo(login, password);
	}

	/**
	 * @throws PWSLoginException when the server refuses the credentials
	 */
	@Override
	public User call() throws Exception {
		Boolean accepted = WebServiceHelper.getWebService().login(DataModelConverter.convertUserInfo(userInfo));
		if (!Boolean.TRUE.equals(accepted)) {
			throw new PWSLoginException();
		}
		return new User(userInfo);
	}
}
