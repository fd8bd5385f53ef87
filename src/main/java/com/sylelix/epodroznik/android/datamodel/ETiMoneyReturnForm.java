package com.sylelix.epodroznik.android.datamodel;

/**
 * How the money for returned places comes back: by bank transfer to an account the user gives,
 * through the form the reservation was paid with, or to the money box.
 */
public enum ETiMoneyReturnForm {
	BANK_TRANSFER, PAYMENT_FORM, MONEYBOX
}
