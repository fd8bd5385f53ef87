/*
 * Stand-in for pl.allelin.p24lib.bank.StoreLoginCheckedListener of the Przelewy24 mobile library (not
 * served by any registry): a check box of BankListActivity.
 */
package pl.allelin.p24lib.bank;

import android.widget.CompoundButton;

import pl.allelin.p24lib.util.PaymentUtils;

public class StoreLoginCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final BankListActivity activity;

    public StoreLoginCheckedListener(BankListActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the bank login data, or stops storing them.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        PaymentUtils.setStoreCredentialsMode(activity, checked ? 1 : 0);
    }
}
