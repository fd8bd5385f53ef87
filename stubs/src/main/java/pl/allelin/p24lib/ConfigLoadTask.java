/*
 * Stand-in for pl.allelin.p24lib.ConfigLoadTask of the Przelewy24 mobile library (not served by any
 * registry): it loads the bank configurations and the login data store of the payment screen, then
 * starts the payment. The stand-in has no bank configurations, so the current bank stays unset.
 */
package pl.allelin.p24lib;

import android.os.AsyncTask;

import pl.allelin.p24lib.bank.BankConfigStore;

class ConfigLoadTask extends AsyncTask<TransferActivity, Void, Void> {

    private final TransferActivity activity;

    ConfigLoadTask(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(TransferActivity... activities) {
        activity.configStore = new BankConfigStore();
        activity.credentialStore = new CredentialManager();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!activity.isFinishing()) {
            activity.startPayment();
        }
    }
}
