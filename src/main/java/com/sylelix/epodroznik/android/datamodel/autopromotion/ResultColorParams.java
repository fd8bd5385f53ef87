package com.sylelix.epodroznik.android.datamodel.autopromotion;

import java.io.Serializable;

/**
 * Colours (ARGB) of a promoted search result; null means the default colour.
 */
public class ResultColorParams implements Serializable {

	private static final long serialVersionUID = 7719030441585016392L;

	private Integer relationTextColor;
	private Integer otherTextColor;
	private Integer backgroundColor;

	public Integer getRelationTextColor() {
		return relationTextColor;
	}

	public void setRelationTextColor(Integer relationTextColor) {
		this.relationTextColor = relationTextColor;
	}

	public Integer getOtherTextColor() {
		return otherTextColor;
	}

	public void setOtherTextColor(Integer otherTextColor) {
		this.otherTextColor = otherTextColor;
	}

	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Integer backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
