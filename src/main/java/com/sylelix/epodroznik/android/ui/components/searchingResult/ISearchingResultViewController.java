package com.sylelix.epodroznik.android.ui.components.searchingResult;

import android.view.View;

import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.autopromotion.AlternativeHeaderResultContent;

import java.util.List;

/**
 * A view of the search results that the result screen drives.
 */
public interface ISearchingResultViewController {

    View getView();

    /**
     * addingResults is true while a further page is fetched, false for a fresh search.
     */
    void showInProgress(boolean addingResults);

    void hideInProgress();

    void fill(ConnectionSearchingParams params, List<SingleSearchingResult> results);

    void fillAlternatives(AlternativeHeaderResultContent alternativeHeaderResult);

    void clear();

    void onBack();

    void onOrientationChanged(int newOrientation);
}
