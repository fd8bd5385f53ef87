/*
 * Shows the money box step before paying, in one lazily created two-button dialog that is reused
 * for two states. showDialog compares the balance with the price. If the balance covers it, the
 * dialog asks for confirmation and shows the price and the balance left after paying; otherwise it
 * says how much is missing and offers a recharge. The dialog reports button presses to
 * onDialogResult, which uses the content id given in setDialogContent to tell the states apart and
 * calls the subclass's startPayment or goToRecharge. Any other result just hides the dialog.
 */
package com.sylelix.epodroznik.android.payment;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.PriceUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;
import com.sylelix.epodroznik.android.ui.components.dialogs.DialogUtils;
import com.sylelix.epodroznik.android.ui.components.dialogs.OnDialogResultListener;
import com.sylelix.epodroznik.android.ui.components.dialogs.TwoButtonDialog;

public abstract class MoneyBoxDialog implements OnDialogResultListener {

    private Context context;
    /**
     * These content ids are passed to the dialog and come back as dialogID in onDialogResult.
     */
    private static final int CONFIRM_PAYMENT = 2;
    private static final int BALANCE_TO_LOW = 1;

    public static final String PRICE = "MB_PRICE";
    public static final String BALANCE = "MB_BALANCE";

    protected TwoButtonDialog dialog;
    protected TextView confrimationTextView;

    public MoneyBoxDialog(Context context){
        this.context = context;
        // A single TextView serves both states; showDialog replaces its text each time.
        confrimationTextView = new TextView(context, null, R.style.TextView);
        confrimationTextView.setTextAppearance(context, R.style.TextView);
    }

    public abstract void startPayment();

    public abstract void goToRecharge();

    /**
     * Any value other than the two ids leaves the dialog unchanged.
     */
    protected void setDialogContent(int pContent){
        switch (pContent){
            case BALANCE_TO_LOW:
                getDialog().setTitle(R.string.ep_str_money_box_recharge_moneybox);
                getDialog().setButtonsLabels(R.string.ep_str_button_recharge_moneybox_short, R.string.ep_str_button_cancel);
                getDialog().setContent(confrimationTextView, BALANCE_TO_LOW);
                getDialog().setFullscreen(false);
                break;
            case CONFIRM_PAYMENT:
                getDialog().setTitle(R.string.ep_str_moneybox_confirm_payment);
                getDialog().setButtonsLabels(R.string.ep_str_button_confirm, R.string.ep_str_button_cancel);
                getDialog().setContent(confrimationTextView, CONFIRM_PAYMENT);
                getDialog().setFullscreen(false);
                break;
        }
    }

    @Override
    public void onDialogResult(DialogBase dialogBase, int result, int dialogID) {

        // result 1 is the confirming button
        if (result == 1){
            switch (dialogID){
                case BALANCE_TO_LOW:
                    getDialog().hide();
                    goToRecharge();
                    return;
                case CONFIRM_PAYMENT:
                    getDialog().hide();
                    startPayment();
                    return;
            }
            // A confirmation with an unknown id does nothing, and the dialog stays visible.
            return;
        }

        getDialog().hide();
    }

    /**
     * Built on first use, then reused for every later showDialog.
     */
    private TwoButtonDialog getDialog() {
        if (dialog == null) {
            dialog = createDialog();
        }
        return dialog;
    }

    private TwoButtonDialog createDialog() {
        // These initial labels are replaced by setButtonsLabels in setDialogContent before each
        // show.
        TwoButtonDialog dialog = DialogUtils.createTwoButtonDialog(
                context,
                context.getString(R.string.ep_str_button_save),
                context.getString(R.string.ep_str_button_cancel));

        dialog.setOnButtonClickListener(this);
        return dialog;
    }

    /**
     * The missing amount is passed in, for example 200 when the price is 500 and the balance is
     * 300. PriceUtils formats it.
     */
    private String getBalanceToLowMessage(int moneyLack){
        String message = String.format(
                context.getString(R.string.ep_str_moneybox_payment_balance_to_low),
                PriceUtils.formatPrize(moneyLack));
        return message;
    }

    /**
     * Shows the price and the balance remaining after payment; for example, a price of 500 and a
     * balance of 800 show 500 and 300.
     */
    private String getAcceptPaymentMessage(int price, int balance){
        String message = String.format(
                context.getString(R.string.ep_str_moneybox_payment_balance_enough),
                PriceUtils.formatPrize(price),
                PriceUtils.formatPrize(balance-price));
        return message;
    }

    public void showDialog(int price, int balance){
        // An equal balance counts as enough: a price and balance of 500 each lead to confirmation
        // with 0 left.
        if (balance >= price){
            // The resource strings are rendered with Html.fromHtml, so they may contain markup.
            confrimationTextView.setText(Html.fromHtml(getAcceptPaymentMessage(price, balance)));
            setDialogContent(CONFIRM_PAYMENT);
            getDialog().show();
        } else {
            confrimationTextView.setText(Html.fromHtml(getBalanceToLowMessage(price-balance)));
            setDialogContent(BALANCE_TO_LOW);
            getDialog().show();
        }
    }
}
