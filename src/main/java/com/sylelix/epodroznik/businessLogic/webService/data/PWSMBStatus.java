package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * State of the user's money box (the answer of showMBStatus).
 */
public class PWSMBStatus {

	/**
	 * In grosze.
	 */
	private int balance;
	/**
	 * The highest balance the money box may hold, in grosze.
	 */
	private int limit;

	public PWSMBStatus() {

	}

	public int getBalance() {
		return balance;
	}
	public void setBalance(final int pBalance) {
		this.balance = pBalance;
	}

	public int getLimit() {
		return limit;
	}
	public void setLimit(final int pLimit) {
		this.limit = pLimit;
	}
}
