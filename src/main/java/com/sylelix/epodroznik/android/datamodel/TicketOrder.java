package com.sylelix.epodroznik.android.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The places ordered on one stick of a connection: the stick's number and the number of sticks,
 * its connection, and the places grouped as place times count.
 */
public class TicketOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private int stickNo;
	private int stickCount;
	/** The simple sticks of this stick are shown as one. */
	private boolean displaySimpleSticksAsOne;
	private TiConnection connection;
	private List<MultipledPlace> placeOrder = new ArrayList<MultipledPlace>();

	public int getStickNo() {
		return stickNo;
	}

	public void setStickNo(int stickNo) {
		this.stickNo = stickNo;
	}

	public int getStickCount() {
		return stickCount;
	}

	public void setStickCount(int stickCount) {
		this.stickCount = stickCount;
	}

	public boolean getDisplaySimpleSticksAsOne() {
		return displaySimpleSticksAsOne;
	}

	public void setDisplaySimpleSticksAsOne(boolean displaySimpleSticksAsOne) {
		this.displaySimpleSticksAsOne = displaySimpleSticksAsOne;
	}

	public TiConnection getConnection() {
		return connection;
	}

	public void setConnection(TiConnection connection) {
		this.connection = connection;
	}

	public List<MultipledPlace> getPlaceOrder() {
		return placeOrder;
	}

	public void setPlaceOrder(List<MultipledPlace> placeOrder) {
		this.placeOrder = placeOrder;
	}
}
