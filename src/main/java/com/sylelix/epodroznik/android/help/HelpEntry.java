package com.sylelix.epodroznik.android.help;

import android.view.View;

/**
 * One help tip: its text and the view it belongs to.
 */
public class HelpEntry {

    private final CharSequence description;

    private final View anchor;

    public HelpEntry(CharSequence description, View anchor) {
        this.description = description;
        this.anchor = anchor;
    }

    public CharSequence getDescription() {
        return description;
    }

    public View getAnchor() {
        return anchor;
    }
}
