package com.sylelix.epodroznik.android.help;

import android.view.Window;

import java.util.List;

/**
 * The view of the help overlay.
 */
public interface IHelpViewComponent {

    void fill(List<HelpEntry> entryList, Window window);

    void relayoutTips();

    void setController(IHelpView controller);

    void onShow(boolean isFirstShow);
}
