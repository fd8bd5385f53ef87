package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * A bank the money box can be recharged from.
 */
public class PWSBank {

	/**
	 * Sent back to beginRechargeMB.
	 */
	private String code;
	private String name;

	public PWSBank() {

	}

	public String getCode() {
		return code;
	}
	public void setCode(final String pCode) {
		this.code = pCode;
	}

	public String getName() {
		return name;
	}
	public void setName(final String pName) {
		this.name = pName;
	}
}
