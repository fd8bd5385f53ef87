package com.sylelix.epodroznik.android.datamodel.tickets.payment;

/**
 * Invoice choice on the payment screen: no invoice, an invoice for a private person, or one for a
 * company. The last choice is kept in the data store.
 */
public enum EInvoiceCustomerTypeSelection {
	NONE, PRIVATE, COMPANY
}
