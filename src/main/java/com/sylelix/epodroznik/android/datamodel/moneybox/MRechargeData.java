package com.sylelix.epodroznik.android.datamodel.moneybox;

import java.io.Serializable;

/**
 * A recharge begun on the server: the id of its money-box transaction and its transfer data.
 */
public class MRechargeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long transactionId;
	private MRechargeDetails details;

	public Long getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(Long transactionId) {
		this.transactionId = transactionId;
	}

	public MRechargeDetails getDetails() {
		return details;
	}

	public void setDetails(MRechargeDetails details) {
		this.details = details;
	}
}
