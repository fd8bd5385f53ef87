/*
 * Stand-in for pl.allelin.p24lib.ContinueListener of the Przelewy24 mobile library (not served by any
 * registry): "continue" after the payment closes the payment screen with the result it has set.
 */
package pl.allelin.p24lib;

import android.view.View;

class ContinueListener implements View.OnClickListener {

    private final TransferActivity activity;

    ContinueListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
