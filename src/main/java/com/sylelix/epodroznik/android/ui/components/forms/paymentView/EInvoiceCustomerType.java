package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

/**
 * Customer an invoice is made out to. The same choices as EInvoiceCustomerTypeSelection, without
 * NONE.
 */
public enum EInvoiceCustomerType {
	PRIVATE, COMPANY
}
