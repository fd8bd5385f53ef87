package com.sylelix.epodroznik.android.datamodel.autopromotion;

import java.io.Serializable;

/**
 * How a promoted stick is shown in the price details of a connection.
 */
public class StickPriceDetailsAutopromotionParams implements Serializable {

	private static final long serialVersionUID = 2604618570942215066L;

	/** An encoded image (for BitmapFactory), or null. */
	private byte[] promotionalGraphics;
	private BorderParams borderParams;
	private boolean topPromoted;
	private boolean bottomPromoted;
	private BillboardParams billboardParams;
	private Door2DoorBillboardParams d2DBillboardParams;
	private boolean longTimeTicketAvailable;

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

	public boolean isLongTimeTicketAvailable() {
		return longTimeTicketAvailable;
	}

	public void setLongTimeTicketAvailable(boolean longTimeTicketAvailable) {
		this.longTimeTicketAvailable = longTimeTicketAvailable;
	}
}
