/*
 * Loads the ScopeData saved under a tag in the application data store, or starts a new one, and
 * applies the given size; every selection updates it and saves it back, and the synchronized
 * methods keep updates and reads apart.
 */
package com.sylelix.epodroznik.businessLogic.searching;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;

public class ScopeDataManager {
    private String tag;
    private ScopeData scopeData;

    public ScopeDataManager(String tag, int maxSize) {
        this.tag = tag;
        this.scopeData = EPApplication.getDataStore().getScopeData(tag);
        if(scopeData != null) {
            scopeData.setMaxSize(maxSize);
        } else {
            scopeData = new ScopeData(maxSize);
        }
    }

    synchronized public void notifySuggestionSelected(ISugesstion sugesstion) {
        // A null city id is ignored by addId, but the data is still saved.
        scopeData.addId(sugesstion.getCityId());
        EPApplication.getDataStore().saveScopeData(tag, scopeData);
    }

    synchronized public Long getScope() {
        return scopeData.getScopeIdIfPossible();
    }
}
