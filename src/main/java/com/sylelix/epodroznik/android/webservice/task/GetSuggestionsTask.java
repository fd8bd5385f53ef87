package com.sylelix.epodroznik.android.webservice.task;

import com.sylelix.epodroznik.android.datamodel.SuggestionList;
import com.sylelix.epodroznik.android.datamodel.SuggestionsRequestType;
import com.sylelix.epodroznik.android.datamodel.User;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datamodel.suggestions.StopSuggestion;
import com.sylelix.epodroznik.android.ui.components.selectors.SearchLocationController;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.IWebService;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSFullyQualifiedCityExt;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Finds the places whose name begins with a typed text: the cities first, then the stops.
 */
public class GetSuggestionsTask implements Callable<SuggestionList> {

	private final PWSUserInfo user;
	private final String pattern;

	/**
	 * The request kind and type and the country scope do not change what the server suggests.
	 */
	public GetSuggestionsTask(User user, String pattern, SearchLocationController.ESRequestKind requestKind,
			SuggestionsRequestType requestType, boolean forcingScopeCountryId, Long countryScopeId) {
		this.user = DataModelConverter.convertUserInfo(user.getUserInfo());
		this.pattern = pattern;
	}

	@Override
	public SuggestionList call() throws Exception {
		IWebService webService = WebServiceHelper.getWebService();
		List<ISugesstion> suggestions = new ArrayList<ISugesstion>();
		PListImpl<PWSFullyQualifiedCityExt> cities = webService.getCitySuggestion(pattern, false, false, false, false,
				false, user);
		if (cities != null) {
			for (PWSFullyQualifiedCityExt city : cities) {
				suggestions.add(DataModelConverter.convertCity(city));
			}
		}
		PListImpl<StopSuggestion> stops = webService.getStopSuggestions(pattern, user);
		if (stops != null) {
			suggestions.addAll(stops);
		}
		SuggestionList suggestionList = new SuggestionList();
		suggestionList.setSuggestionsList(suggestions);
		return suggestionList;
	}
}
