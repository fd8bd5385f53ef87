/*
 * Wraps the connection search result list: the constructor inflates the result layout into this
 * view and keeps its ListView, which the other methods use to set the adapter, jump to the top or
 * end, report the visible window and redraw one on-screen row.
 */
package com.sylelix.epodroznik.android.ui.components.searchingResult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.ui.components.items.MainConnectionSearchResultItem;

public class ListSearchResultView extends LinearLayout {

	private ListView resultList;

	public ListSearchResultView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.activity_connection_search_result, this);
		resultList = (ListView) findViewById(R.id.activity_connection_search_result_scroll_view);
	}

	public void setAdapter(ListAdapter adapter) {
		resultList.setAdapter(adapter);
	}

	public void scrollToTop() {
		resultList.setSelection(0);
	}

	public void scrollToEnd() {
		// Selecting the adapter's item count, one past the last index, moves the list to its end.
		resultList.setSelection(resultList.getAdapter().getCount());
	}

	public int getFirstVisiblePosition() {
		// Without a list, -1 is returned as the first visible position and 0 as the visible count.
		return resultList != null ? resultList.getFirstVisiblePosition() : -1;
	}

	public int getVisibleResultsCount() {
		return resultList != null ? resultList.getChildCount() : 0;
	}

	/**
	 * itemId is a child index among the rows currently on screen, not an adapter position, so
	 * callers subtract the first visible position first; rows of any other view type are left
	 * untouched.
	 */
	public void refreshResult(int itemId, SingleSearchingResult result) {
		if (resultList == null || result == null)
			return;
		View v = resultList.getChildAt(itemId);
		if (v instanceof MainConnectionSearchResultItem) {
			MainConnectionSearchResultItem item = (MainConnectionSearchResultItem) v;
			if (item != null) {
				item.fill(result);
				// The tag keeps the row tied to the result it now shows.
				item.setTag(result);
				item.invalidate();
			}
		}
	}

}
