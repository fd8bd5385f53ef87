/*
 * Carries the per-stick selling input and document types for a ticket purchase, plus the promotion
 * message returned afterwards, and reports whether any stick has promo codes enabled.
 */
package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Data holder to pass buy-ticket data...
 */
public class SellingData implements Serializable {

	private static final long serialVersionUID = -3276968025057823419L;

	// buy ticket input:
	private List<StickSellingData> sellingDataForSticks;
	private List<EPTiDocType> docTypes;

	// result data:
	private PurchaseAutopromotionMessage autopromotionMessage;

	public List<StickSellingData> getSellingDataForSticks() {
		return sellingDataForSticks;
	}

	public void setSellingDataForSticks(List<StickSellingData> sellingDataForSticks) {
		this.sellingDataForSticks = sellingDataForSticks;
	}

	public List<EPTiDocType> getDocTypes() {
		return docTypes;
	}

	public void setDocTypes(List<EPTiDocType> docTypes) {
		this.docTypes = docTypes;
	}

	public PurchaseAutopromotionMessage getAutopromotionMessage() {
		return autopromotionMessage;
	}

	public void setAutopromotionMessage(PurchaseAutopromotionMessage autopromotionMessage) {
		this.autopromotionMessage = autopromotionMessage;
	}

	public boolean isPromoCodesOn() {
		if(sellingDataForSticks == null) {
			return false;
		}
		// A null or empty list gives false; null entries are skipped, and the first stick whose
		// getPromoCodesOn is true ends the scan with true.
		return this.sellingDataForSticks.stream().filter(o -> Objects.nonNull(o)).anyMatch(StickSellingData::getPromoCodesOn);
	}

}
