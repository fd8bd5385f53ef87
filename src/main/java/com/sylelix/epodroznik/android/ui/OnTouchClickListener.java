package com.sylelix.epodroznik.android.ui;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a tap (down and up close together) into onClick, for views such as a WebView that keep
 * their touches to themselves. With consumeEvents false the view still gets every touch.
 */
public abstract class OnTouchClickListener implements View.OnTouchListener {

    private final float touchSlop;
    private final boolean consumeEvents;
    private float downX, downY;

    public OnTouchClickListener(Resources resources, boolean consumeEvents) {
        this.touchSlop = 8 * resources.getDisplayMetrics().density;
        this.consumeEvents = consumeEvents;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout();
                if (tap) {
                    onClick(view);
                }
                break;
            default:
                break;
        }
        return consumeEvents;
    }

    public abstract void onClick(View view);
}
