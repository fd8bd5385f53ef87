package com.sylelix.epodroznik.android.datamodel.moneybox;

import java.io.Serializable;
import java.util.Date;

/**
 * One money-box operation from the server history. The identity is the server's id of the
 * operation: the data store replaces or removes stored operations by it.
 */
public class MTransaction implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long identity;
	/** Amount in grosze. */
	private int amount;
	private EMTransactionType type;
	private EMTransactionStatus status;
	private Date creationTimestamp;

	public Long getIdentity() {
		return identity;
	}

	public void setIdentity(Long identity) {
		this.identity = identity;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public EMTransactionType getType() {
		return type;
	}

	public void setType(EMTransactionType type) {
		this.type = type;
	}

	public EMTransactionStatus getStatus() {
		return status;
	}

	public void setStatus(EMTransactionStatus status) {
		this.status = status;
	}

	public Date getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Date creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}
}
