package com.sylelix.epodroznik.businessLogic.webService.data;

import java.util.Date;

/**
 * One entry of the money-box history.
 */
public class PWSHIstoryMBInfo {

	/**
	 * Key of the transaction; the same entry comes again with a new state.
	 */
	private Long identity;
	/**
	 * ROLLED_BACK entries are removed on the client.
	 */
	private EMBTransactionState state;
	private EMBTransactionType type;
	/**
	 * In grosze.
	 */
	private int amount;
	private Date creationTimestamp;

	public PWSHIstoryMBInfo() {

	}

	public Long getIdentity() {
		return identity;
	}
	public void setIdentity(final Long pIdentity) {
		this.identity = pIdentity;
	}

	public EMBTransactionState getState() {
		return state;
	}
	public void setState(final EMBTransactionState pState) {
		this.state = pState;
	}

	public EMBTransactionType getType() {
		return type;
	}
	public void setType(final EMBTransactionType pType) {
		this.type = pType;
	}

	public int getAmount() {
		return amount;
	}
	public void setAmount(final int pAmount) {
		this.amount = pAmount;
	}

	public Date getCreationTimestamp() {
		return creationTimestamp;
	}
	public void setCreationTimestamp(final Date pCreationTimestamp) {
		this.creationTimestamp = pCreationTimestamp;
	}
}
