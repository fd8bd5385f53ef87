package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * The client application and version whose support is checked by getClientStatus.
 */
public class PWSApplicationInfo {

	/**
	 * Application kind, "A" for this Android application.
	 */
	private String codeName;
	private String versionName;

	public PWSApplicationInfo() {

	}

	public PWSApplicationInfo(final String pCodeName, final String pVersionName) {
		this.codeName = pCodeName;
		this.versionName = pVersionName;
	}

	public String getCodeName() {
		return codeName;
	}
	public void setCodeName(final String pCodeName) {
		this.codeName = pCodeName;
	}

	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(final String pVersionName) {
		this.versionName = pVersionName;
	}
}
