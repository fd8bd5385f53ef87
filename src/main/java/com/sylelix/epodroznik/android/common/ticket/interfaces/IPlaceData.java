package com.sylelix.epodroznik.android.common.ticket.interfaces;

import java.util.Date;

/*
 * Miejsce, warte uwagi z perspektywy danych i operacji na nich
 */
public interface IPlaceData {

	/**
	 * When this place was cancelled.
	 */
	public Date getCancelDate();
}
