package com.sylelix.epodroznik.android.datamodel;

/**
 * Phone number of the information line and the price of a call.
 */
public class HotLineInfo {

	private final String number;
	private final int price;

	public HotLineInfo(String number, int price) {
		this.number = number;
		this.price = price;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * @return price of a call in grosze
	 */
	public int getPrice() {
		return price;
	}
}
