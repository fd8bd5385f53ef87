package com.sylelix.epodroznik.businessLogic.webService.data;

import java.util.List;

/**
 * The route of one searched connection, stick by stick, as the web service sends it for the
 * in-trip navigation (walks between the result's sticks included).
 */
public class PWSOsmConnectionRoute {

	private String relationCaption;
	/**
	 * In travel order.
	 */
	private List<PWSOsmStickRoute> sticks;

	public PWSOsmConnectionRoute() {

	}

	public String getRelationCaption() {
		return relationCaption;
	}
	public void setRelationCaption(final String pRelationCaption) {
		this.relationCaption = pRelationCaption;
	}

	public List<PWSOsmStickRoute> getSticks() {
		return sticks;
	}
	public void setSticks(final List<PWSOsmStickRoute> pSticks) {
		this.sticks = pSticks;
	}
}
