package com.sylelix.epodroznik.android.ui.components.favourites;

import android.content.Context;
import android.util.AttributeSet;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datastore.history.ConnectionSearchingHistoryEntry;

/**
 * The drawer of the connection search: favourite and past searches, each as "from → to".
 */
public class FavouritesConnectionsView extends FavouritesView<ConnectionSearchingHistoryEntry> {

    public FavouritesConnectionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.ep_search_drawer_background);
    }

    @Override
    protected String getLabel(ConnectionSearchingHistoryEntry item) {
        return getResources().getString(R.string.ep_str_search_result_relation,
                item.getFrom() != null ? item.getFrom().getName() : "",
                item.getTo() != null ? item.getTo().getName() : "");
    }
}
