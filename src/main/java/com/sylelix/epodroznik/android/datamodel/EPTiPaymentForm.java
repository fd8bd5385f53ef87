package com.sylelix.epodroznik.android.datamodel;

/**
 * Payment form of a reservation as the server knows it.
 */
public enum EPTiPaymentForm {
	P24, MONEYBOX
}
