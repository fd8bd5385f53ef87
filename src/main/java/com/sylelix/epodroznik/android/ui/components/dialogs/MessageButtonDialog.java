package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ViewUtils;

/**
 * Dialog showing a message with one or two buttons (results 1 and 2). The view id set with
 * setViewId comes back as the third argument of onDialogResult.
 */
public class MessageButtonDialog extends DialogBase {

    private final TextView messageTextView;

    public MessageButtonDialog(Context context, Button first, Button second) {
        super(context);
        messageTextView = new TextView(context);
        ViewUtils.setTextExtendedAppearance(context, messageTextView, R.style.DialogTextView);
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        setContent(messageTextView, 0);
        addButton(first, 1);
        if (second != null) {
            addButton(second, 2);
        }
    }

    public TextView getMessageTextView() {
        return messageTextView;
    }

    public void setMessage(CharSequence message) {
        messageTextView.setText(message);
    }

    public void setViewId(int viewId) {
        setContentId(viewId);
    }
}
