package com.sylelix.epodroznik.android.defaultItemSelector;

import android.content.Context;
import android.view.View;

import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.ui.components.items.InvoiceItem;

/**
 * The selector of invoice data: the default ones and the others, each shown as an invoice row.
 */
public class InvoiceSelectorPresenter extends DefaultItemSelectorPresenter<Invoice> {

	public InvoiceSelectorPresenter(Context context) {
		super(context);
	}

	@Override
	protected View createDefaultItemView() {
		return new InvoiceItem(getContext(), null);
	}
}
