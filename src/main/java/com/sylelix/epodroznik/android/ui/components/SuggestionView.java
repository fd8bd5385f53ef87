package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.ISugesstion;
import com.sylelix.epodroznik.android.datamodel.suggestions.SuggestionFiller;

/**
 * A form field showing a chosen suggestion the way the suggestion lists show it, or a plain text
 * (the field's label) while nothing is chosen. A tap opens the selector (the form's listener).
 */
public class SuggestionView extends FrameLayout {

    private final TextView label;
    private ESugesstionType shownType;

    public SuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        label = new TextView(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        addView(label);
    }

    public void fill(ISugesstion suggestion) {
        if (shownType == null) {
            removeAllViews();
        }
        SuggestionFiller.fill(shownType, this, suggestion, true);
        shownType = suggestion.getType();
    }

    public void fill(String text) {
        shownType = null;
        removeAllViews();
        label.setText(text);
        addView(label);
    }

    /**
     * The error shows on the label while nothing is chosen, else on the chosen suggestion's name.
     */
    public void setError(CharSequence error) {
        TextView name = (TextView) findViewById(R.id.item_sugesstion_name);
        (name != null ? name : label).setError(error);
    }
}
