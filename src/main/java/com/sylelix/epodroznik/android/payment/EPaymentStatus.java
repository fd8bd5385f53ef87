package com.sylelix.epodroznik.android.payment;

/**
 * Result of a payment task.
 */
public enum EPaymentStatus {
	DONE, ERROR
}
