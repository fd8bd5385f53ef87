package com.sylelix.epodroznik.android.adapters;

import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.autopromotion.AlternativeHeaderResultContent;

/**
 * What the rows of the result list report to the result screen.
 */
public interface IResultListListener {

    void onResultItemClicked(SingleSearchingResult result);

    void onResultBuyButtonClicked(SingleSearchingResult result);

    void onSearchEalierClicked();

    void onSearchLaterClicked();

    void onAlternativeResultClicked(AlternativeHeaderResultContent content);
}
