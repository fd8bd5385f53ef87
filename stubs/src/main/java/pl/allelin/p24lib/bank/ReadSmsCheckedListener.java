/*
 * Stand-in for pl.allelin.p24lib.bank.ReadSmsCheckedListener of the Przelewy24 mobile library (not
 * served by any registry): a check box of BankListActivity.
 */
package pl.allelin.p24lib.bank;

import android.widget.CompoundButton;

import pl.allelin.p24lib.util.PaymentUtils;

public class ReadSmsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final BankListActivity activity;

    public ReadSmsCheckedListener(BankListActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the one-time passwords from the bank's SMS, or stops reading them.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        PaymentUtils.setReadSmsMode(activity, checked ? 1 : 0);
    }
}
