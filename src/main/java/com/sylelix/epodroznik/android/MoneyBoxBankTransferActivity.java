package com.sylelix.epodroznik.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylelix.epodroznik.android.datamodel.Payer;
import com.sylelix.epodroznik.android.datamodel.moneybox.MRechargeDetails;
import com.sylelix.epodroznik.android.synchronization.SyncUtils;

import pl.allelin.p24lib.P24Config;
import pl.allelin.p24lib.P24Payment;
import pl.allelin.p24lib.P24PaymentResult;
import pl.allelin.p24lib.TransferActivity;

/**
 * Makes the bank transfer of a begun money-box recharge through the payment library's
 * TransferActivity: the recharge's transaction id is the session of the transfer and its bank
 * code the method (none: the bank is chosen on the gateway's page). It has no screen of its own.
 * RESULT_OK, with the library's result, only when the gateway answers paid; the recharge is then
 * committed by the server, which the money-box sync requested here brings. Otherwise the recharge
 * stays open on the server.
 */
public class MoneyBoxBankTransferActivity extends Activity {

	/**
	 * MRechargeDetails of the recharge.
	 */
	public static final String RECHARGE_DETAILS = "RECHARGE_DETAILS";
	/**
	 * Long, the id of the recharge's money-box transaction.
	 */
	public static final String TRANSACTION_ID = "TRANSACTION_ID";

	private static final int REQUEST_TRANSFER = 1;
	private static final String EXTRA_CONFIG = "custom_p24_config";
	private static final String EXTRA_PAYMENT = "custom_p24_payment";
	private static final String EXTRA_RESULT = "custom_p24_payment_result";
	private static final String SANDBOX_URL = "https://sandbox.przelewy24.pl/m/";
	private static final String CURRENCY = "PLN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the transfer screen is already started.
		if (savedInstanceState == null) {
			startTransfer();
		}
	}

	private void startTransfer() {
		MRechargeDetails details = (MRechargeDetails) getIntent().getSerializableExtra(RECHARGE_DETAILS);
		long transactionId = getIntent().getLongExtra(TRANSACTION_ID, 0);

		P24Config config = new P24Config();
		if (DI.INSTANCE.getAppProperties().getP24sandbox()) {
			config.setP24Url(SANDBOX_URL);
		}

		P24Payment payment = new P24Payment();
		payment.setSessionId(String.valueOf(transactionId));
		payment.setAmount(details.getAmount());
		payment.setCurrency(CURRENCY);
		payment.setMethod(details.getBankCode());
		payment.setDesc(getString(R.string.ep_str_moneybox_transfer_description, transactionId));
		Payer payer = EPApplication.getDataStore().getPayer();
		if (payer != null) {
			payment.setClientEmail(payer.getEmail());
			payment.setClientName(payer.getForename() + " " + payer.getSurname());
		}

		Intent intent = new Intent(this, TransferActivity.class);
		intent.putExtra(EXTRA_CONFIG, config);
		intent.putExtra(EXTRA_PAYMENT, payment);
		startActivityForResult(intent, REQUEST_TRANSFER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_TRANSFER) {
			return;
		}
		P24PaymentResult result = data != null ? (P24PaymentResult) data.getSerializableExtra(EXTRA_RESULT) : null;
		if (resultCode == RESULT_OK && result != null && result.isOk()) {
			SyncUtils.synchronizeMoneyBox(this);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
