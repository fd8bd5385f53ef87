package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.InterchangeStick;

/**
 * The row of a change between two sticks in the route of a connection.
 */
public class InterchangeView extends LinearLayout {

    private final View topLine;
    private final View bottomLine;
    private final TextView info;

    public InterchangeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        topLine = new SearchDivider(context);
        bottomLine = new SearchDivider(context);
        info = new TextView(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        info.setPadding(padding * 4, padding / 2, padding, padding / 2);
        addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void fill(InterchangeStick stick) {
        info.setText(R.string.ep_str_search_interchange);
    }

    public void setTopLineVisibility(boolean visible) {
        topLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineVisibility(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
