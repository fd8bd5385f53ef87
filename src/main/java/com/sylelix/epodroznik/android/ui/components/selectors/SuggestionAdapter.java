package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionFiller;

/**
 * Suggestions of a selector, each row drawn by SuggestionFiller for its type. A row keeps the type
 * it last showed in its tag, so SuggestionFiller can reuse its views.
 */
public class SuggestionAdapter extends ArrayAdapter<ISugesstion> {

    private boolean distinctShowStop;

    public SuggestionAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Timetable stops are shown with their line when set.
     */
    public void setDistinctShowStop(boolean distinctShowStop) {
        this.distinctShowStop = distinctShowStop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout row = convertView instanceof FrameLayout ? (FrameLayout) convertView : new FrameLayout(getContext());
        ISugesstion suggestion = getItem(position);
        SuggestionFiller.fill((ESugesstionType) row.getTag(), row, suggestion, distinctShowStop);
        row.setTag(suggestion.getType());
        return row;
    }
}
