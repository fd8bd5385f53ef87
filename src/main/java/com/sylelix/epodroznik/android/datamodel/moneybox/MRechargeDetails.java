package com.sylelix.epodroznik.android.datamodel.moneybox;

import java.io.Serializable;

/**
 * The transfer data of a begun recharge: amount (grosze) and the code of the chosen bank. It goes
 * to the bank-transfer screen as a Serializable extra, so it must not also be Parcelable.
 */
public class MRechargeDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private int amount;
	private String bankCode;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
}
