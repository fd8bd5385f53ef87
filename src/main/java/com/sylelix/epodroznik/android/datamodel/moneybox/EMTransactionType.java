package com.sylelix.epodroznik.android.datamodel.moneybox;

/**
 * Kind of a money-box operation: a recharge of the balance, a payment from it, or a refund to it.
 */
public enum EMTransactionType {
	RECHARGE, PAYMENT, REFUND
}
