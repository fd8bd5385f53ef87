package com.sylelix.epodroznik.android.ui.components.header;

/**
 * Actions of the header's quick-action menu.
 */
public interface IMainStateHeaderController {

    void onGoToMyAccount();

    void onGoToPreferences();

    void onGoToMoneyBox();

    void onGoToAbout();

    void onGoToSearchConnection();

    void onGoToSearchTimeTable();

    void onGoToTickets();

    void logOutUser();

    void showHelp();
}
