package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * Credentials of the user, sent as the last argument of every web-service call.
 */
public class PWSUserInfo {

	private String login;
	private String password;
	/**
	 * Protocol version the client speaks; the latest one unless set.
	 */
	private EServiceVersion serviceVersion = EServiceVersion.getLatestVersion();

	public PWSUserInfo() {

	}

	public String getLogin() {
		return login;
	}
	public void setLogin(final String pLogin) {
		this.login = pLogin;
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(final String pPassword) {
		this.password = pPassword;
	}

	public EServiceVersion getServiceVersion() {
		return serviceVersion;
	}
	public void setServiceVersion(final EServiceVersion pServiceVersion) {
		this.serviceVersion = pServiceVersion;
	}
}
