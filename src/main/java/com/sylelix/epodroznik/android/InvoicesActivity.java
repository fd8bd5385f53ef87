package com.sylelix.epodroznik.android;

import android.os.Bundle;

import com.sylelix.epodroznik.android.defaultItemSelector.InvoiceSelectorController;
import com.sylelix.epodroznik.android.defaultItemSelector.InvoiceSelectorPresenter;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;

/**
 * The user's invoice data: add, edit, delete, and the default one, which the payment form starts
 * from. Opened from the account.
 */
public class InvoicesActivity extends MainStateActivity {

	public InvoicesActivity() {
		super(false, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		InvoiceSelectorPresenter presenter = new InvoiceSelectorPresenter(this);
		presenter.setAddButtonText(getString(R.string.ep_str_invoices_add_button));
		presenter.setInfoBarText(getString(R.string.ep_str_invoices_info_bar));
		setContentView(presenter);
		new InvoiceSelectorController(this, EPApplication.getDataStore(), presenter);
	}
}
