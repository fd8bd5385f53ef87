package com.sylelix.epodroznik.android.ui.components;

import android.content.Context;
import android.widget.TextView;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.datamodel.autopromotion.BillboardParams;
import com.sylelix.epodroznik.android.datamodel.autopromotion.Door2DoorBillboardParams;

/**
 * The small label on a promoted row's top line: "door to door" when there are door-to-door
 * params, else the promotion label; displayLabeledBox draws it on a coloured box.
 */
public class AutopromotionBillboardView extends TextView {

    public AutopromotionBillboardView(Context context) {
        super(context);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void fill(BillboardParams billboardParams, Door2DoorBillboardParams d2DParams, boolean displayLabeledBox) {
        setText(d2DParams != null ? R.string.ep_str_billboard_door_to_door : R.string.ep_str_billboard_promotion);
        if (displayLabeledBox) {
            setBackgroundResource(R.color.ep_search_billboard_box);
        } else {
            setBackground(null);
        }
    }
}
