package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.payment.EPaymentMethodType;

import java.io.Serializable;

/**
 * One payment in progress: the form data, the price (grosze), the payer, and the session id that
 * registering the payment gave. It is kept in the payment screen's saved state, so it and
 * everything it holds are Serializable.
 *
 * @param <T> data of the payment method's own controller (null when it has none; it must be
 * Serializable when set)
 */
public class PaymentData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final PaymentFormData formData;
	private final T methodData;
	private final int price;
	private Payer payer;
	private String sessionId;

	public PaymentData(PaymentFormData formData, T methodData, int price) {
		this.formData = formData;
		this.methodData = methodData;
		this.price = price;
		this.payer = formData != null ? formData.getPayer() : null;
	}

	public EPaymentMethodType getMethod() {
		return formData.getMethod();
	}

	public T getMethodData() {
		return methodData;
	}

	public int getPrice() {
		return price;
	}

	public Payer getPayer() {
		return payer;
	}

	public void setPayer(Payer payer) {
		this.payer = payer;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
