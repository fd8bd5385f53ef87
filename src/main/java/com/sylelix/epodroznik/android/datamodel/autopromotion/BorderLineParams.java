package com.sylelix.epodroznik.android.datamodel.autopromotion;

import java.io.Serializable;

/**
 * One border line of a promoted item. Null values mean the default look.
 */
public class BorderLineParams implements Serializable {

	private static final long serialVersionUID = -4935105530291736402L;

	private Integer colorARGB;
	private Float widthInDp;
	private Boolean isDashed;

	public Integer getColorARGB() {
		return colorARGB;
	}

	public void setColorARGB(Integer colorARGB) {
		this.colorARGB = colorARGB;
	}

	public Float getWidthInDp() {
		return widthInDp;
	}

	public void setWidthInDp(Float widthInDp) {
		this.widthInDp = widthInDp;
	}

	public Boolean getIsDashed() {
		return isDashed;
	}

	public void setIsDashed(Boolean isDashed) {
		this.isDashed = isDashed;
	}
}
