package com.sylelix.epodroznik.android.datamodel;

import com.sylelix.epodroznik.android.payment.EPaymentMethodType;

import java.io.Serializable;

/**
 * A payment method offered on the payment screen.
 */
public class PaymentMethod implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String imageUrl;
	private final String name;
	private final String description;
	private final EPaymentMethodType type;
	/** Settings of the method for its payment controller; null when it needs none. */
	private final String params;
	private final boolean enabled;

	public PaymentMethod(Long id, String imageUrl, String name, String description, EPaymentMethodType type,
			String params, boolean enabled) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.name = name;
		this.description = description;
		this.type = type;
		this.params = params;
		this.enabled = enabled;
	}

	public EPaymentMethodType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
