package com.sylelix.epodroznik.android.ui.components.selectors;

import android.content.Context;

import com.sylelix.epodroznik.android.R;

/**
 * The selector of a stop of a line, for the timetable search.
 */
public class LineSelector extends SelectorBase<LineController> {

    public LineSelector(Context context, LineController controller) {
        super(context, controller, R.string.ep_str_selector_type_line_stop);
    }
}
