package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.content.Context;
import android.widget.Button;

/**
 * Dialog with one button (result 1).
 */
public class ButtonDialog extends DialogBase {

    private final Button button;

    public ButtonDialog(Context context, Button button) {
        super(context);
        this.button = button;
        addButton(button, 1);
    }

    public Button getButton() {
        return button;
    }
}
