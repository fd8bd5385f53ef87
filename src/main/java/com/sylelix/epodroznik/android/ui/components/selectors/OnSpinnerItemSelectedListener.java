package com.sylelix.epodroznik.android.ui.components.selectors;

import android.widget.AdapterView;

import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionCountry;

/**
 * A country spinner listener that knows the country chosen before the current selection, so a
 * change can be told from a repeated pick.
 */
public abstract class OnSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    protected SuggestionCountry previousCountry;

    public void setPreviousCountry(SuggestionCountry previousCountry) {
        this.previousCountry = previousCountry;
    }
}
