package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A header that opens and closes the view given to setToggledView. It changes its state itself on
 * each click, before the click listener runs, so a listener set from outside sees the new state.
 */
public class ToggleView extends TextView {

    private View toggledView;
    private boolean opened;

    public ToggleView(Context context) {
        super(context);
        setClickable(true);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setToggledView(View toggledView) {
        this.toggledView = toggledView;
        toggledView.setVisibility(opened ? VISIBLE : GONE);
    }

    public boolean isOpened() {
        return opened;
    }

    public void changeState() {
        opened = !opened;
        if (toggledView != null) {
            toggledView.setVisibility(opened ? VISIBLE : GONE);
        }
        setActivated(opened);
    }

    @Override
    public boolean performClick() {
        changeState();
        return super.performClick();
    }
}
