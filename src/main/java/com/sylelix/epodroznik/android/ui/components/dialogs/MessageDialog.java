package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.content.Context;

/**
 * Dialog showing only a message, without buttons; the caller hides it.
 */
public class MessageDialog extends DialogBase {

    public MessageDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        setMessageContent(message);
    }
}
