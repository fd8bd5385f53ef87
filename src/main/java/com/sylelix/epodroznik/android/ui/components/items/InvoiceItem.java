/*
 * Shows invoice details as one multi-line description: name, street with building number, postal
 * code and city, tax number, then email.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;

import com.sylelix.epodroznik.android.datamodel.Invoice;

public class InvoiceItem extends DescriptionItem implements IItem<Invoice> {

	public InvoiceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void fill(Invoice invoice) {
		StringBuilder invoiceDesciptionBuilder = new StringBuilder();
		// A null invoice leaves the builder empty, so setDescription gets an empty string rather
		// than null and the text view stays visible with no text.
		if(invoice != null) {
			invoiceDesciptionBuilder.append(invoice.getName()).append("\n");
			// The street is prefixed with "ul." and the tax number with "NIP:", with no space
			// after either prefix.
			invoiceDesciptionBuilder.append("ul." + invoice.getAddressStreet()).append(" ").append(invoice.getBuildingNumber()).append("\n");
			invoiceDesciptionBuilder.append(invoice.getPostalCode()).append(" ").append(invoice.getCityName()).append("\n");
			invoiceDesciptionBuilder.append("NIP:" + invoice.getNip()).append("\n");
			invoiceDesciptionBuilder.append(invoice.getEmail());
		}
		this.setDescription(invoiceDesciptionBuilder.toString());
	}
}
