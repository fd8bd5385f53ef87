package com.sylelix.epodroznik.businessLogic.webService.data.payments.p24;

/**
 * Result of a Przelewy24 payment as the server sees it.
 */
public enum EWSP24PaymentStatus {
	DONE,
	PENDING,
	ERROR
}
