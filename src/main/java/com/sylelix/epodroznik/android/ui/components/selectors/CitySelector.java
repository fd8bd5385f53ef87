package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;

import com.sylelix.epodroznik.android.R;

/**
 * The selector of a city, e.g. the scope of a search.
 */
public class CitySelector extends SelectorBase<CitySelectorController> {

    public CitySelector(Context context) {
        super(context, new CitySelectorController(context), R.string.ep_str_selector_type_city);
    }
}
