package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.sylelix.epodroznik.android.R;

/**
 * The plain 1 dp grey line between search result rows and detail rows.
 */
public class SearchDivider extends HorizontalDivider {

    public SearchDivider(Context context) {
        super(context);
    }

    @Override
    protected Drawable getDefaultDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(R.color.ep_search_divider));
        drawable.setSize(0, (int) Math.max(1, context.getResources().getDisplayMetrics().density));
        return drawable;
    }

    @Override
    protected int defaultColor() {
        return getResources().getColor(R.color.ep_search_divider);
    }

    @Override
    protected boolean defaultIsDashed() {
        return false;
    }

    @Override
    protected float defaultDashGap() {
        return 3;
    }

    @Override
    protected float defaultDashWidth() {
        return 6;
    }

    @Override
    protected float defaultLineWidth() {
        return Math.max(1, getResources().getDisplayMetrics().density);
    }
}
