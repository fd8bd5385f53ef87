package com.sylelix.epodroznik.businessLogic.webService.data;

/**
 * Kind of a money-box transaction: money put in, or money spent on an order.
 */
public enum EMBTransactionType {
	RECHARGE,
	PAYMENT
}
