package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;

/**
 * A promotional message returned with the buy-ticket data (see SellingData).
 */
public class PurchaseAutopromotionMessage implements Serializable {

	private static final long serialVersionUID = -7092473311056528163L;
}
