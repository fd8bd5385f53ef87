/*
 * Shows a payer's name, street address, postal code with city, and e-mail as a four-line
 * description, using the inherited description display.
 */
package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;

import com.sylelix.epodroznik.android.datamodel.Payer;

public class PayerItem extends DescriptionItem {

	public PayerItem(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void fill(Payer payer) {
		StringBuilder description = new StringBuilder();
		
		// A null payer leaves the builder empty, so the description is set to "".
		if (payer != null) {
			
			description
					.append(payer.getForename())
					.append(" ")
					.append(payer.getSurname())
					.append("\n")
					.append(payer.getStreet())
					.append(" ")
					.append(payer.getBuildingNumber())
					.append("\n")
					.append(payer.getPostalCode())
					.append(" ")
					.append(payer.getCityName())
					.append("\n")
					.append(payer.getEmail());
		}
		
		setDescription(description.toString());
	}

}
