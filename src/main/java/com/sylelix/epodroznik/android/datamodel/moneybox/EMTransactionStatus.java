package com.sylelix.epodroznik.android.datamodel.moneybox;

/**
 * State of a money-box operation. A NEW recharge is begun but not paid yet (an "open recharge");
 * a COMMITED one is on the balance (sic spelling kept).
 */
public enum EMTransactionStatus {
	NEW, COMMITED, ROLLED_BACK
}
