package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.webkit.WebView;

/**
 * The banner the server may send above the results, shown as a web page.
 */
public class AlternativeResultHeaderView extends WebView {

    public AlternativeResultHeaderView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
