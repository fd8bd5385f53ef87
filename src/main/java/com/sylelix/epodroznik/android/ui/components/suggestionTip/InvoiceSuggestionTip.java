package com.sylelix.epodroznik.android.ui.components.suggestionTip;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.Invoice;
import com.sylelix.epodroznik.android.ui.components.forms.InvoiceForm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Offers the stored invoice data while the name of an invoice is typed: the invoices whose name
 * begins with the text. Picking one fills the form with it.
 */
public class InvoiceSuggestionTip {

	private InvoiceForm form;
	private Collection<Invoice> invoices;
	private EditText nameField;
	private ListPopupWindow popup;
	private ArrayAdapter<String> adapter;
	private final List<Invoice> shown = new ArrayList<Invoice>();
	private boolean filling;

	public void fill(InvoiceForm form, Collection<Invoice> invoices) {
		this.form = form;
		this.invoices = invoices != null ? invoices : new ArrayList<Invoice>();
		nameField = (EditText) form.findViewById(R.id.component_form_invoice_name);
		adapter = new ArrayAdapter<String>(form.getContext(), android.R.layout.simple_list_item_1);
		popup = new ListPopupWindow(form.getContext());
		popup.setAnchorView(nameField);
		popup.setAdapter(adapter);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				filling = true;
				InvoiceSuggestionTip.this.form.fillPicked(new Invoice(shown.get(position)));
				filling = false;
			}
		});
		nameField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable text) {
				if (!filling) {
					suggest(text.toString().trim());
				}
			}
		});
	}

	private void suggest(String text) {
		shown.clear();
		adapter.clear();
		if (text.length() > 0) {
			for (Invoice invoice : invoices) {
				String name = invoice.getName();
				if (name != null && name.toLowerCase().startsWith(text.toLowerCase()) && !name.equals(text)) {
					shown.add(invoice);
					adapter.add(name);
				}
			}
		}
		if (shown.isEmpty() || nameField.getWindowToken() == null) {
			popup.dismiss();
		} else {
			popup.show();
		}
	}
}
