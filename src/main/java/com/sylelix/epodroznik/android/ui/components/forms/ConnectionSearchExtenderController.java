package com.sylelix.epodroznik.android.ui.components.forms;

/**
 * The actions of the ConnectionSearchExtender bar.
 */
public interface ConnectionSearchExtenderController {

    void onChangeCriteria();

    void onSearchEarlier();

    void onSearchLater();

    void onBackway();
}
