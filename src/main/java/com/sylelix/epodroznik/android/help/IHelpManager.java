package com.sylelix.epodroznik.android.help;

import android.view.Window;

/**
 * A screen that can show help for a window.
 */
public interface IHelpManager {

    void showHelp(Window window);

    boolean isHelpAvaible(Window window);
}
