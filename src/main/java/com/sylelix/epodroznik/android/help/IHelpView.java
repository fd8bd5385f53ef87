package com.sylelix.epodroznik.android.help;

import android.view.View;
import android.view.Window;

/**
 * Controller of the help overlay.
 */
public interface IHelpView {

    /**
     * Shows the tips of every described view of the window.
     */
    void show(Window window);

    /**
     * Shows the tips of the given views only.
     */
    void show(Window window, View... views);

    void close();
}
