package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.UserInfo;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.DataModelDateFixer;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRouteId;

import java.util.concurrent.Callable;

/**
 * Fetches the route of a found connection for the navigation: its sticks with their stops on the
 * connection's date, each public-transport stick marked with its place in the result.
 */
public class OsmConnectionRouteTask implements Callable<PConnectionRoute> {

	private final PWSUserInfo user;
	private final SingleSearchingResult searchResult;

	public OsmConnectionRouteTask(UserInfo userInfo, SingleSearchingResult searchResult) {
		this.user = DataModelConverter.convertUserInfo(userInfo);
		this.searchResult = searchResult;
	}

	/**
	 * Null when the server has no route for the connection.
	 */
	@Override
	public PConnectionRoute call() throws Exception {
		PConnectionRouteId routeId = searchResult.getConnectionRouteId();
		PConnectionRoute route = DataModelConverter.convertOsmConnectionRoute(WebServiceHelper.getWebService()
				.getOsmConnectionRoute(routeId.getSourceStopRouteIds(), routeId.getTargetStopRouteIds(), user));
		if (route != null) {
			route.setId(routeId);
			DataModelDateFixer.fixConnectionRouteDates(route, searchResult);
			DataModelDateFixer.fixStickIndexes(route, searchResult);
		}
		return route;
	}
}
