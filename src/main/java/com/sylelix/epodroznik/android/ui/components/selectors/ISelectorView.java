package com.sylelix.epodroznik.android.ui.components.selectors;

/**
 * The list side of a selector, as its controller drives it.
 */
public interface ISelectorView {

    void setAdapter(SuggestionAdapter adapter);

    void showInProgress();

    /**
     * hasResults tells whether the search found anything.
     */
    void hideInProgress(boolean hasResults);
}
