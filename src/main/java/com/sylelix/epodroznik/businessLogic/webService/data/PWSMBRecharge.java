package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * A begun money-box recharge (the answer of beginRechargeMB).
 */
public class PWSMBRecharge {

	private Long transactionId;
	/**
	 * In grosze.
	 */
	private int amount;
	private String bankCode;

	public PWSMBRecharge() {

	}

	public Long getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(final Long pTransactionId) {
		this.transactionId = pTransactionId;
	}

	public int getAmount() {
		return amount;
	}
	public void setAmount(final int pAmount) {
		this.amount = pAmount;
	}

	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(final String pBankCode) {
		this.bankCode = pBankCode;
	}
}
