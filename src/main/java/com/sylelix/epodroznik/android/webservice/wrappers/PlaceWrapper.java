/*
 * Adapts a web-service place record to IPlaceData, exposing only its cancel date; a wrapper built
 * with a null record answers null.
 */
package com.sylelix.epodroznik.android.webservice.wrappers;

import com.sylelix.epodroznik.android.common.ticket.interfaces.IPlaceData;
import com.sylelix.epodroznik.businessLogic.webService.data.ticket.PWSTiPlace;

import java.util.Date;

public class PlaceWrapper implements IPlaceData {
	private final PWSTiPlace wsPlaceInfo;
	
	public PlaceWrapper(PWSTiPlace wsPlaceInfo) {
		super();
		this.wsPlaceInfo = wsPlaceInfo;
	}

	@Override
	public Date getCancelDate() {
		return (wsPlaceInfo != null) ? wsPlaceInfo.getCancelDate() : null;
	}
	
}
