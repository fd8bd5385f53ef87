/*
 * Stand-in for pl.allelin.p24lib.AlertClickListener of the Przelewy24 mobile library (not served by any
 * registry): the button of the payment screen's error alert closes the alert and the screen.
 */
package pl.allelin.p24lib;

import android.content.DialogInterface;

class AlertClickListener implements DialogInterface.OnClickListener {

    private final TransferActivity activity;

    AlertClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
