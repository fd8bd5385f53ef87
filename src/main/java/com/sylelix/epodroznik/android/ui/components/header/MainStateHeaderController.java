package com.sylelix.epodroznik.android.ui.components.header;

import android.content.Intent;

import com.sylelix.epodroznik.android.AboutActivity;
import com.sylelix.epodroznik.android.DisposableTicketsManagerActivity;
import com.sylelix.epodroznik.android.MoneyBoxActivity;
import com.sylelix.epodroznik.android.ProfileDataActivity;
import com.sylelix.epodroznik.android.SettingsActivity;
import com.sylelix.epodroznik.android.TimeTableActivity;
import com.sylelix.epodroznik.android.common.ActivityUtils;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;

/**
 * Opens the screens of the header menu from the given screen.
 */
public class MainStateHeaderController implements IMainStateHeaderController {

    private final MainStateActivity activity;

    public MainStateHeaderController(MainStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGoToMyAccount() {
        start(ProfileDataActivity.class);
    }

    @Override
    public void onGoToPreferences() {
        start(SettingsActivity.class);
    }

    @Override
    public void onGoToMoneyBox() {
        start(MoneyBoxActivity.class);
    }

    @Override
    public void onGoToAbout() {
        start(AboutActivity.class);
    }

    /**
     * The search screen is the first screen of the task: the screens above it are closed.
     */
    @Override
    public void onGoToSearchConnection() {
        ActivityUtils.restartStack(activity);
    }

    @Override
    public void onGoToSearchTimeTable() {
        start(TimeTableActivity.class);
    }

    @Override
    public void onGoToTickets() {
        start(DisposableTicketsManagerActivity.class);
    }

    @Override
    public void logOutUser() {
        activity.showLogoutDialog();
    }

    @Override
    public void showHelp() {
        activity.showHelpLayer();
    }

    private void start(Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
