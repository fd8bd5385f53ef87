package com.sylelix.epodroznik.android.ui.components.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Dialog with three buttons given ready-made (see DialogUtils.createButton), stacked one under
 * another; they report the results 1, 2 and 3 in their order.
 */
public class ThreeButtonDialog extends DialogBase {

    public ThreeButtonDialog(Context context, View first, View second, View third) {
        super(context);
        buttonsBar.setOrientation(LinearLayout.VERTICAL);
        addButton(first, 1);
        addButton(second, 2);
        addButton(third, 3);
    }

    @Override
    protected void addButton(View button, int result) {
        super.addButton(button, result);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.weight = 0;
    }
}
