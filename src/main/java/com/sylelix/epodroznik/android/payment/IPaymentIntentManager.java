package com.sylelix.epodroznik.android.payment;

import android.content.Intent;

/**
 * The screen that starts the activities of a payment method for it.
 */
public interface IPaymentIntentManager {

	void executeIntent(Intent intent);
}
