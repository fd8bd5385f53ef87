package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.os.Handler;

import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;
import com.sylelix.epodroznik.android.webservice.WebServiceExecutor;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/**
 * The common part of the place and line controllers: a search replaces the one still running,
 * runs its web-service call off the UI thread and puts the answer into the adapter. Failures go
 * to the web-service listener (with Integer.MAX_VALUE) and leave the list empty.
 */
public abstract class SuggestionsController implements ISelectorController {

    protected final WebServiceExecutor webServiceExecutor = new WebServiceExecutor();
    protected final SuggestionAdapter adapter;
    protected Long countryScopeId;
    protected boolean forcingScopeCountryId;
    private ISelectorView view;
    private IWebServiceListener listener;
    private Future<?> future;

    public SuggestionsController(Context context) {
        adapter = new SuggestionAdapter(context);
    }

    protected abstract Callable<List<ISugesstion>> createSearch(String query, Scope scope);

    @Override
    public void onSearch(String rawSearchQuery, Scope scope, boolean rawSearchQueryChanged) {
        webServiceExecutor.killFutue(future);
        future = webServiceExecutor.executeGUITask(new SearchGUITask(createSearch(rawSearchQuery, scope)));
    }

    /**
     * Shows the given suggestions (e.g. the history) instead of an answer of the server.
     */
    public void setResultsMapName(List<ISugesstion> suggestions) {
        webServiceExecutor.killFutue(future);
        adapter.clear();
        adapter.addAll(suggestions);
        // the killed search no longer hides its progress; the history is no search result, so
        // "nothing found" stays hidden
        if (view != null) {
            view.hideInProgress(true);
        }
    }

    @Override
    public void onMapSearch(double longitude, double latitude) {
    }

    @Override
    public void setCountryScopeId(Long scopeId) {
        this.countryScopeId = scopeId;
    }

    @Override
    public void setForcingScopeCountryId(boolean forceCoutryConstraint) {
        this.forcingScopeCountryId = forceCoutryConstraint;
    }

    @Override
    public void setView(ISelectorView view) {
        this.view = view;
        view.setAdapter(adapter);
    }

    @Override
    public boolean hasSuggestions() {
        return !adapter.isEmpty();
    }

    @Override
    public void setWebServiceListener(IWebServiceListener listener) {
        this.listener = listener;
    }

    private class SearchGUITask implements Runnable {

        private final Callable<List<ISugesstion>> search;
        private final Handler handler = new Handler();

        private SearchGUITask(Callable<List<ISugesstion>> search) {
            this.search = search;
        }

        @Override
        public void run() {
            if (view != null) {
                view.showInProgress();
            }
            List<ISugesstion> found = null;
            try {
                found = webServiceExecutor.executeCallable(search).get();
            } catch (InterruptedException | CancellationException e) {
                // replaced by a newer search
                return;
            } catch (Exception e) {
                if (listener != null) {
                    listener.onWebServiceException(e, Integer.MAX_VALUE);
                }
            }
            final List<ISugesstion> results = found;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.clear();
                    if (results != null) {
                        adapter.addAll(results);
                    }
                    if (view != null) {
                        view.hideInProgress(!adapter.isEmpty());
                    }
                }
            });
        }
    }
}
