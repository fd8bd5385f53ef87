package com.sylelix.epodroznik.android.datamodel.autopromotion;

import java.io.Serializable;

/**
 * The billboard shown above a promoted item.
 */
public class BillboardParams implements Serializable {

	private static final long serialVersionUID = -3367912230818165248L;

	private boolean regularCustomer;

	public boolean isRegularCustomer() {
		return regularCustomer;
	}

	public void setRegularCustomer(boolean regularCustomer) {
		this.regularCustomer = regularCustomer;
	}
}
