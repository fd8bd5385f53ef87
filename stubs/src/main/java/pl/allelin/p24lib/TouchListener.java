/*
 * Stand-in for pl.allelin.p24lib.TouchListener of the Przelewy24 mobile library (not served by any
 * registry): a touch gives the page focus, so that its fields get the keyboard.
 */
package pl.allelin.p24lib;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {

    private final TransferActivity activity;

    TouchListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
