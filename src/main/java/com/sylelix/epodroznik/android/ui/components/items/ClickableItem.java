package com.sylelix.epodroznik.android.ui.components.items;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * A row that reacts to touches with the platform's selectable background. It sets no click
 * listener itself, so subclasses that route listeners elsewhere can do so safely.
 */
public class ClickableItem extends RelativeLayout {

    public ClickableItem(Context context) {
        super(context);
        init();
    }

    public ClickableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setFocusable(true);
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                && value.resourceId != 0) {
            setBackgroundResource(value.resourceId);
        }
    }
}
