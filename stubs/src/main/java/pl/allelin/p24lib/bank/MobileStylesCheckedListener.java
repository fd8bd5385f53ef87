/*
 * Stand-in for pl.allelin.p24lib.bank.MobileStylesCheckedListener of the Przelewy24 mobile library (not
 * served by any registry): a check box of BankListActivity.
 */
package pl.allelin.p24lib.bank;

import android.widget.CompoundButton;

import pl.allelin.p24lib.util.PaymentUtils;

public class MobileStylesCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final BankListActivity activity;

    public MobileStylesCheckedListener(BankListActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the banks' pages with mobile styles (mode 0), or as they are (mode 1).
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        PaymentUtils.setStylesMode(activity, checked ? 0 : 1);
    }
}
