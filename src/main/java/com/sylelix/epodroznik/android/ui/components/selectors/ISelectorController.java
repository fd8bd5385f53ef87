package com.sylelix.epodroznik.android.ui.components.selectors;

import com.sylelix.epodroznik.android.datamodel.Scope;
import com.sylelix.epodroznik.android.webservice.IWebServiceListener;

/**
 * Finds the suggestions of a selector for the typed text and puts them into the view's adapter.
 */
public interface ISelectorController {

    void onSearch(String rawSearchQuery, Scope scope, boolean rawSearchQueryChanged);

    void onMapSearch(double longitude, double latitude);

    void setCountryScopeId(Long scopeId);

    void setForcingScopeCountryId(boolean forceCoutryConstraint);

    void setView(ISelectorView view);

    boolean hasSuggestions();

    void setWebServiceListener(IWebServiceListener listener);
}
