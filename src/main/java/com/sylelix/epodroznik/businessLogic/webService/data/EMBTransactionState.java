package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * State of a money-box transaction on the server.
 */
public enum EMBTransactionState {
	NEW,
	COMMITED,
	ROLLED_BACK
}
