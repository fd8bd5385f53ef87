package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylelix.epodroznik.android.synchronization.SyncUtils;

/**
 * Shown when a screen needs a registered user: the user logs in or registers, then the screen
 * given in the extra INTENT_KEY (its Intent) is started.
 */
public class LoginRegisterActivity extends LoginActivity {

    public static final String INTENT_KEY = "INTENT_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the screen needs an account: going on without one is not offered
        findViewById(R.id.activity_login_without_account_button).setVisibility(View.GONE);
        findViewById(R.id.activity_login_account_required_info).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoggedIn() {
        // Not through BootActivity's afterLogin: the first money-box sync is requested here.
        SyncUtils.synchronizeMoneyBox(this);
        Intent intent = getIntent().getParcelableExtra(INTENT_KEY);
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }
}
