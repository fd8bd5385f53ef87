package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Dialog with a confirming (left, result 1) and a second (right, result 2) button. A button
 * without a label is hidden.
 */
public class TwoButtonDialog extends DialogBase {

    private final Button leftButton;

    private final Button rightButton;

    public TwoButtonDialog(Context context, Button leftButton, Button rightButton) {
        super(context);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        addButton(leftButton, 1);
        addButton(rightButton, 2);
    }

    public void setButtonsLabels(String left, String right) {
        setLabel(leftButton, left);
        setLabel(rightButton, right);
    }

    public void setButtonsLabels(int left, int right) {
        Context context = leftButton.getContext();
        setButtonsLabels(left == 0 ? null : context.getString(left), right == 0 ? null : context.getString(right));
    }

    public void setButtonsVisibility(boolean left, boolean right) {
        leftButton.setVisibility(left ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(right ? View.VISIBLE : View.GONE);
    }

    public View getLeftButton() {
        return leftButton;
    }

    public View getRightButton() {
        return rightButton;
    }

    static void setLabel(Button button, String label) {
        button.setText(label);
        button.setVisibility(label == null ? View.GONE : View.VISIBLE);
    }
}
