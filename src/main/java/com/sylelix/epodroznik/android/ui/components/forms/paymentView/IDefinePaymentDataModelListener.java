/*
 * Callbacks for changes in the payment data model: the list of payment methods, the chosen method,
 * the invoice data and the payer.
 */
package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.PaymentMethod;

import java.util.List;

public interface IDefinePaymentDataModelListener {
	
	public void onPaymentMethodsListChanged(List<PaymentMethod> list);
	public void onPaymentMethodChanged(PaymentMethod method);
	public void onInvoiceDataChanged(Invoice invoiceData);
	public void onPayerChanged(Payer payer);
}
