/*
 * Builds the search result list on first request and forwards search events to its
 * SimpleConnectionAdapter: progress, results, alternative header, clearing and a refresh of one
 * result by id. The earlier and later buttons are the adapter's first and last views, and fill
 * sets their visibility from the search params. getView must run before showInProgress,
 * hideInProgress and fill, which use the adapter and view without null checks; clear,
 * fillAlternatives and refreshResult check for null instead.
 */
package com.sylelix.epodroznik.android.ui.components.searchingResult;

import android.content.Context;

import com.sylelix.epodroznik.android.adapters.IResultListListener;
import com.sylelix.epodroznik.android.adapters.SimpleConnectionAdapter;
import com.sylelix.epodroznik.android.datamodel.ConnectionSearchingParams;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.autopromotion.AlternativeHeaderResultContent;
import com.sylelix.epodroznik.android.ui.StickGraphicsProvider;

import java.util.Date;
import java.util.List;

public class ListSearchingResultViewController implements ISearchingResultViewController {

	private Context context;

	private ListSearchResultView view;

	private SimpleConnectionAdapter adapter;

	private IResultListListener resultListListener;

	public ListSearchingResultViewController(Context context, IResultListListener resultListListener) {
		this.context = context;
		this.resultListListener = resultListListener;
	}

	@Override
	public ListSearchResultView getView() {
		if (view == null)
			initializeView();
		return view;
	}

	private void initializeView() {
		StickGraphicsProvider stickGraphicsProvider = new StickGraphicsProvider(context);
		adapter = new SimpleConnectionAdapter(context, resultListListener, stickGraphicsProvider);
		// Both buttons start visible until fill decides from the search params.
		adapter.setFirstViewVisible(true);
		adapter.setLastViewVisible(true);
		view = new ListSearchResultView(context);
		view.setAdapter(adapter);
	}

	@Override
	public void showInProgress(boolean addingResults) {
		// When results are appended, the adapter gets false and the list scrolls to the end, where
		// new rows arrive; a fresh search passes true and scrolls to the top.
		if (addingResults) {
			adapter.showInProgress(false);
			view.scrollToEnd();
		} else {
			adapter.showInProgress(true);
			view.scrollToTop();
		}
	}

	@Override
	public void hideInProgress() {
	    adapter.hideInProgress();
	}

	@Override
	public void fill(ConnectionSearchingParams params, List<SingleSearchingResult> results) {
		adapter.setResults(results);
		final Date date = params.getDate();
		// With neither date nor time, both buttons are hidden; with only a time, earlier stays
		// shown unless the next earlier time is at or below 0, and later stays shown unless the
		// next later time reaches 31536000000000L; with only a date, both are shown; with both
		// set, visibility is left as it was.
		if (date == null && params.getTime() == null) {
			updateEarlierAndLaterButtonsState(false);
		} else if (params.getDate() == null) {
			updateEarlierAndLaterButtonsState(
					params.getNextEarlierTime() == null || params.getNextEarlierTime().getTime() > 0,
					params.getNextLaterTime() == null || params.getNextLaterTime().getTime() < 31536000000000L);
		} else if (params.getTime() == null) {
			updateEarlierAndLaterButtonsState(true);
		}
	}

	@Override
	public void fillAlternatives(AlternativeHeaderResultContent altrenativeHeaderResult) {
		if (adapter != null) {
			adapter.setAlternativeHeaderResult(altrenativeHeaderResult);
		}
	}

	private void updateEarlierAndLaterButtonsState(boolean earlierVisible, boolean laterVisible) {
		adapter.setFirstViewVisible(earlierVisible);
		adapter.setLastViewVisible(laterVisible);
	}

	private void updateEarlierAndLaterButtonsState(boolean visible) {
		updateEarlierAndLaterButtonsState(visible, visible);
	}

	@Override
	public void clear() {
		if (adapter != null)
			adapter.clear();
	}
	
	/**
	 * Looks for the result with this id only among rows on screen and stops at the first match;
	 * rows scrolled out of view are not touched here.
	 */
	public void refreshResult(int id){
		if(view == null || adapter == null) return;
		int firstVisible = view.getFirstVisiblePosition();
		// For example, first visible 10 with 5 children scans positions 10 to 14, and a match at
		// 12 refreshes child 2.
		int lastVisibleItem = firstVisible + view.getVisibleResultsCount();
		SingleSearchingResult result;
		for (int i = firstVisible; i < lastVisibleItem; ++i) {
			result = adapter.getItem(i);
			if (result != null && result.getId() == id) {
				this.view.refreshResult(i - firstVisible, result);
				break;
			}
		}
	}

	@Override
	public void onBack() {
		// do nothing
	}

	@Override
	public void onOrientationChanged(int newOrientation) {
		// do nothing
	}
}
