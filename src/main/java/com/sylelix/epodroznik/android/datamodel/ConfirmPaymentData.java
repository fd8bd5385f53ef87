package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * Result of the payment screen of a payment method (for Przelewy24 it mirrors P24PaymentResult).
 * It is passed between screens as a Serializable extra.
 *
 * @param <T> the type parameter of the PaymentController and PaymentData it belongs to
 */
public class ConfirmPaymentData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	/** Amount paid, in grosze. */
	private int amount;
	private String errorDescritpion;
	private EPTiPaymentForm form;
	/** Session id of the payment on the e-podroznik side. */
	private String epSessionId;
	/** Session id of the payment on the payment operator's side. */
	private String paymentFormSessionId;
	private int orderId;
	private long orderFullId;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** (sic: the callers spell it so) */
	public String getErrorDescritpion() {
		return errorDescritpion;
	}

	public void setErrorDescritpion(String errorDescritpion) {
		this.errorDescritpion = errorDescritpion;
	}

	public EPTiPaymentForm getForm() {
		return form;
	}

	public void setForm(EPTiPaymentForm form) {
		this.form = form;
	}

	public String getEpSessionId() {
		return epSessionId;
	}

	public void setEpSessionId(String epSessionId) {
		this.epSessionId = epSessionId;
	}

	public String getPaymentFormSessionId() {
		return paymentFormSessionId;
	}

	public void setPaymentFormSessionId(String paymentFormSessionId) {
		this.paymentFormSessionId = paymentFormSessionId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public long getOrderFullId() {
		return orderFullId;
	}

	public void setOrderFullId(long orderFullId) {
		this.orderFullId = orderFullId;
	}
}
