/*
 * Stand-in for pl.allelin.p24lib.AutoFinishRunnable of the Przelewy24 mobile library (not served by any
 * registry): closes the payment screen once P24Config's auto-finish time after the payment is over.
 */
package pl.allelin.p24lib;

class AutoFinishRunnable implements Runnable {

    private final TransferActivity activity;

    AutoFinishRunnable(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
