package com.sylelix.epodroznik.android.payment;

/**
 * Payment methods. P24 is the older Przelewy24 flow that AndroidMock still offers;
 * PaymentController only handles P24_v3, MONEYBOX and ZERO_PAYMENT.
 */
public enum EPaymentMethodType {
	P24, P24_v3, MONEYBOX, ZERO_PAYMENT
}
