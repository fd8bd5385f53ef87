package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.payment.EPaymentMethodType;

import java.io.Serializable;

/**
 * What the user chose on the payment screen: the method, the invoice data (null for no invoice)
 * and the payer.
 */
public class PaymentFormData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final EPaymentMethodType method;
	private final Invoice invoice;
	private final Payer payer;

	public PaymentFormData(EPaymentMethodType method, Invoice invoice, Payer payer) {
		this.method = method;
		this.invoice = invoice;
		this.payer = payer;
	}

	public EPaymentMethodType getMethod() {
		return method;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public Payer getPayer() {
		return payer;
	}
}
