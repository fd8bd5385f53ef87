package com.sylelix.epodroznik.businessLogic.webService.data.ticket;

/**
 * The watermark key whose delivery is confirmed.
 */
public class PWSTiWatermarkPassword {

	private String password;

	public PWSTiWatermarkPassword() {

	}

	public String getPassword() {
		return password;
	}
	public void setPassword(final String pPassword) {
		this.password = pPassword;
	}
}
