/*
 * Adapts the simple place info from the web service to IPlaceData, reporting its cancel timestamp
 * as the cancel date, or null when no info was given.
 */
package com.sylelix.epodroznik.android.webservice.wrappers;

import com.sylelix.epodroznik.android.common.ticket.interfaces.IPlaceData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiSimplePlaceInfo;

import java.util.Date;

public class SimplePlaceWrapper implements IPlaceData {
	private final PWSTiSimplePlaceInfo wsPlaceInfo;
	
	public SimplePlaceWrapper(PWSTiSimplePlaceInfo wsPlaceInfo) {
		super();
		this.wsPlaceInfo = wsPlaceInfo;
	}

	@Override
	public Date getCancelDate() {
		return (wsPlaceInfo != null) ? wsPlaceInfo.getCancelTimestamp() : null;
	}
	
}
