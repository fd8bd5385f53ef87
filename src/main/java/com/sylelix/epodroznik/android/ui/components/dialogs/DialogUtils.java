package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;

/**
 * Factories of the app's dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * @param leftLabel label of the confirming button (result 1), null hides it
     * @param rightLabel label of the second button (result 2), null hides it
     */
    public static TwoButtonDialog createTwoButtonDialog(Context context, String leftLabel, String rightLabel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        TwoButtonDialog dialog = new TwoButtonDialog(context,
                (Button) createButton(null, inflater, R.layout.style_button_accept, 0),
                (Button) createButton(null, inflater, R.layout.style_button_static, 0));
        dialog.setButtonsLabels(leftLabel, rightLabel);
        return dialog;
    }

    public static ButtonDialog createOneButtonDialog(Context context, String title, String message, String buttonLabel) {
        ButtonDialog dialog = new ButtonDialog(context,
                (Button) createButton(buttonLabel, LayoutInflater.from(context), R.layout.style_button_accept, 0));
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessageContent(message);
        }
        return dialog;
    }

    /**
     * A dialog with the given content and an OK button.
     */
    public static ButtonDialog createInfoViewDialog(Context context, String title, View content) {
        ButtonDialog dialog = createOneButtonDialog(context, title, null, context.getString(R.string.ep_str_button_ok));
        dialog.setContent(content, 0);
        return dialog;
    }

    /**
     * @param title the dialog's title, null or empty for none
     * @param secondButtonLabel null for a dialog with one button
     * @param buttonLayout layout of the buttons (a Button as its root)
     */
    public static MessageButtonDialog createMessageButtonDialog(Context context, String title, String firstButtonLabel,
            String secondButtonLabel, int buttonLayout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Button second = secondButtonLabel == null ? null : (Button) createButton(secondButtonLabel, inflater, buttonLayout, 0);
        MessageButtonDialog dialog = new MessageButtonDialog(context,
                (Button) createButton(firstButtonLabel, inflater, buttonLayout, 0), second);
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }

    public static MessageDialog createMessageDialog(Context context) {
        return new MessageDialog(context);
    }

    public static InProgressDialog createInProgressDialog(Context context, String message) {
        return new InProgressDialog(context, message);
    }

    /**
     * A dialog without buttons for a content view.
     */
    public static DialogBase createContentDialog(Context context) {
        return new DialogBase(context);
    }

    public static ThreeButtonDialog createThreButtonDialog(Context context, View first, View second, View third) {
        return new ThreeButtonDialog(context, first, second, third);
    }

    /**
     * @param layout layout with a Button (or another TextView) as its root
     * @param id the id given to the button, 0 for none
     */
    public static View createButton(String label, LayoutInflater inflater, int layout, int id) {
        TextView button = (TextView) inflater.inflate(layout, null);
        button.setText(label);
        if (id != 0) {
            button.setId(id);
        }
        return button;
    }
}
