package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.concurrent.Callable;

/**
 * Fetches a carrier's sale regulations as HTML.
 */
public class CarrierRegulationsTask implements Callable<String> {

	private final long carrierId;
	private final PWSUserInfo user;

	public CarrierRegulationsTask(long carrierId, User user) {
		this.carrierId = carrierId;
		this.user = DataModelConverter.convertUserInfo(user.getUserInfo());
	}

	@Override
	public String call() throws Exception {
		return WebServiceHelper.getWebService().getCarrierRegulations(carrierId, user);
	}
}
