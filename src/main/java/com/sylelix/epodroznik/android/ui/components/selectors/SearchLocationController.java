package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.datamodel.SuggestionList;
import com.sylelix.epodroznik.android.datamodel.SuggestionsRequestType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.webservice.task.GetSuggestionsTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Finds places (cities, stops, addresses...) for the "from" or "to" field of the connection
 * search, as the server suggests them for the typed text.
 */
public class SearchLocationController extends SuggestionsController {

    /**
     * Which end of the connection the place is for.
     */
    public enum ESRequestKind {
        SOURCE, DESTINATION
    }

    private final ESRequestKind requestKind;

    public SearchLocationController(Context context, ESRequestKind requestKind) {
        super(context);
        this.requestKind = requestKind;
    }

    public ESRequestKind getRequestKind() {
        return requestKind;
    }

    @Override
    protected Callable<List<ISugesstion>> createSearch(String query, Scope scope) {
        final GetSuggestionsTask task = new GetSuggestionsTask(EPApplication.getDataStore().getUser(), query,
                requestKind, SuggestionsRequestType.AUTO, forcingScopeCountryId, countryScopeId);
        return new Callable<List<ISugesstion>>() {
            @Override
            public List<ISugesstion> call() throws Exception {
                SuggestionList list = task.call();
                return list == null || list.getSuggestionsList() == null ? new ArrayList<ISugesstion>()
                        : list.getSuggestionsList();
            }
        };
    }
}
