package com.sylelix.epodroznik.android.ui.components.dialogs;

/**
 * Receives the button clicks of a dialog.
 */
public interface OnDialogResultListener {

    /**
     * @param dialog the dialog whose button was clicked
     * @param result the button: 1 the first (confirming) one, 2 the second, 3 the third
     * @param param the content id given with the dialog's content (setContent / setViewId)
     */
    void onDialogResult(DialogBase dialog, int result, int param);
}
