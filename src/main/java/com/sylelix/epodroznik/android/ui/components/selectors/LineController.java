package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Finds the stops of the lines in the scope's city whose line number or stop name starts with the
 * typed text; each stop knows its line.
 */
public class LineController extends SuggestionsController {

    private final Locale locale;

    public LineController(Context context, Locale locale) {
        super(context);
        this.locale = locale;
        adapter.setDistinctShowStop(true);
    }

    @Override
    protected Callable<List<ISugesstion>> createSearch(final String query, final Scope scope) {
        final PWSUserInfo user = DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
        return new Callable<List<ISugesstion>>() {
            @Override
            public List<ISugesstion> call() throws Exception {
                List<ISugesstion> found = new ArrayList<ISugesstion>();
                List<? extends ISugesstion> stops = WebServiceHelper.getWebService().getTimeTableStopSuggestions(
                        query.trim().toLowerCase(locale), scope != null ? scope.getId() : null, user);
                if (stops != null) {
                    found.addAll(stops);
                }
                return found;
            }
        };
    }

    /**
     * The suggestions shown now, to be given back to restoreDataModel.
     */
    public Serializable saveDataModel() {
        ArrayList<ISugesstion> shown = new ArrayList<ISugesstion>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i));
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    public void restoreDataModel(Serializable model) {
        setResultsMapName((List<ISugesstion>) model);
    }
}
