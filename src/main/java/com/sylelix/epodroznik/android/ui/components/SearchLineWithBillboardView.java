package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;

/**
 * The top line of a search result or detail row, with the promotion billboard on it.
 */
public class SearchLineWithBillboardView extends HorizontalLineWithBillboardView {

    public SearchLineWithBillboardView(Context context) {
        super(context);
    }

    @Override
    protected HorizontalDivider newDivider(Context context) {
        return new SearchDivider(context);
    }
}
