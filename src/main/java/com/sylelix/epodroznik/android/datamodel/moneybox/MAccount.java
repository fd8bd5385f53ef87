package com.sylelix.epodroznik.android.datamodel.moneybox;

import java.io.Serializable;

/**
 * The user's money box (prepaid wallet). Amounts are in grosze.
 */
public class MAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private int balance;
	/** The highest balance the money box may hold. */
	private int limit;

	public MAccount() {
	}

	/**
	 * A null account gives an empty one (balance and limit 0).
	 */
	public MAccount(MAccount other) {
		if (other != null) {
			this.balance = other.balance;
			this.limit = other.limit;
		}
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
