package com.sylelix.epodroznik.android.utils;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Text decorations of TextViews.
 */
public final class TextViewUtils {

    private TextViewUtils() {
    }

    public static void underline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Strikes the text of each view through.
     */
    public static void linethrough(TextView[] textViews) {
        for (TextView textView : textViews) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
