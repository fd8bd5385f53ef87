/*
 * Stand-in for pl.allelin.p24lib.CancelListener of the Przelewy24 mobile library (not served by any
 * registry): "cancel" closes the payment screen without a result.
 */
package pl.allelin.p24lib;

import android.app.Activity;
import android.view.View;

class CancelListener implements View.OnClickListener {

    private final TransferActivity activity;

    CancelListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.paymentFinished = true;
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
