package com.sylelix.epodroznik.android.ui.components;

import com.sylelix.epodroznik.android.ui.components.dialogs.DialogBase;

/**
 * A content view that wants to know the dialog it is shown in.
 */
public interface IComponentDialogContent {

    /**
     * Called when the view becomes the content of the dialog (null when it is taken out of it).
     */
    void onDialogChange(DialogBase dialog);

    void onDialogVisibilityChange(boolean isVisible);
}
