package com.sylelix.epodroznik.android.datamodel;

/**
 * Invoice operation a reservation still allows: issuing the invoice, or sending again one already
 * issued.
 */
public enum EInvoiceAction {
	ISSUE, SEND_DUPLICATE
}
