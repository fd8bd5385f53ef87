package com.sylelix.epodroznik.android.ui.components.forms.paymentView;

import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.PaymentMethod;

/**
 * What the payment form holds: payer, invoice data, the tickets' holder, the chosen payment method
 * and whether the order is free.
 */
public class DefinePaymentDataModel {

	private Invoice invoice;
	private Payer payer;
	private Holder holder;
	private boolean zeroPayment;
	private PaymentMethod paymentMethod;

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public Payer getPayer() {
		return payer;
	}

	public void setPayer(Payer payer) {
		this.payer = payer;
	}

	public Holder getHolder() {
		return holder;
	}

	public void setHolder(Holder holder) {
		this.holder = holder;
	}

	public boolean isZeroPayment() {
		return zeroPayment;
	}

	public void setZeroPayment(boolean zeroPayment) {
		this.zeroPayment = zeroPayment;
	}

	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
}
