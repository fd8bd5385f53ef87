package com.sylelix.epodroznik.android.datamodel.autopromotion;

import java.io.Serializable;

/**
 * The four border lines of a promoted item; any may be null.
 */
public class BorderParams implements Serializable {

	private static final long serialVersionUID = 1290364281570941737L;

	private BorderLineParams topBorderParams;
	private BorderLineParams bottomBorderParams;
	private BorderLineParams leftBorderParams;
	private BorderLineParams rightBorderParams;

	public BorderLineParams getTopBorderParams() {
		return topBorderParams;
	}

	public void setTopBorderParams(BorderLineParams topBorderParams) {
		this.topBorderParams = topBorderParams;
	}

	public BorderLineParams getBottomBorderParams() {
		return bottomBorderParams;
	}

	public void setBottomBorderParams(BorderLineParams bottomBorderParams) {
		this.bottomBorderParams = bottomBorderParams;
	}

	public BorderLineParams getLeftBorderParams() {
		return leftBorderParams;
	}

	public void setLeftBorderParams(BorderLineParams leftBorderParams) {
		this.leftBorderParams = leftBorderParams;
	}

	public BorderLineParams getRightBorderParams() {
		return rightBorderParams;
	}

	public void setRightBorderParams(BorderLineParams rightBorderParams) {
		this.rightBorderParams = rightBorderParams;
	}
}
