package com.sylelix.epodroznik.android.datamodel.autopromotion;

import java.io.Serializable;

/**
 * How a promoted search result is shown in the result list.
 */
public class ResultAutopromotionParams implements Serializable {

	private static final long serialVersionUID = -5280193343776905183L;

	/** An encoded image (for BitmapFactory), or null. */
	private byte[] promotionalGraphics;
	private BorderParams borderParams;
	private ResultColorParams colorParams;
	private boolean topPromoted;
	private boolean bottomPromoted;
	private BillboardParams billboardParams;
	private Door2DoorBillboardParams d2DBillboardParams;

	public byte[] getPromotionalGraphics() {
		return promotionalGraphics;
	}

	public void setPromotionalGraphics(byte[] promotionalGraphics) {
		this.promotionalGraphics = promotionalGraphics;
	}

	public BorderParams getBorderParams() {
		return borderParams;
	}

	public void setBorderParams(BorderParams borderParams) {
		this.borderParams = borderParams;
	}

	public ResultColorParams getColorParams() {
		return colorParams;
	}

	public void setColorParams(ResultColorParams colorParams) {
		this.colorParams = colorParams;
	}

	public boolean isTopPromoted() {
		return topPromoted;
	}

	public void setTopPromoted(boolean topPromoted) {
		this.topPromoted = topPromoted;
	}

	public boolean isBottomPromoted() {
		return bottomPromoted;
	}

	public void setBottomPromoted(boolean bottomPromoted) {
		this.bottomPromoted = bottomPromoted;
	}

	public BillboardParams getBillboardParams() {
		return billboardParams;
	}

	public void setBillboardParams(BillboardParams billboardParams) {
		this.billboardParams = billboardParams;
	}

	public Door2DoorBillboardParams getD2DBillboardParams() {
		return d2DBillboardParams;
	}

	public void setD2DBillboardParams(Door2DoorBillboardParams d2DBillboardParams) {
		this.d2DBillboardParams = d2DBillboardParams;
	}
}
