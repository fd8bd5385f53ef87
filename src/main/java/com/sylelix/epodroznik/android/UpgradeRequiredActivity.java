package com.sylelix.epodroznik.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;

/**
 * Tells that this version of the app must be updated (cause -1) or is no longer supported
 * (cause -2, extra INTENT_EXTRA_CAUSE_KEY) and opens the app's page in the store. It needs no
 * login and runs no upgrade check itself.
 */
public class UpgradeRequiredActivity extends MainStateActivity {

    public static final String INTENT_EXTRA_CAUSE_KEY = "INTENT_EXTRA_CAUSE_KEY";

    public static final int CAUSE_UPDATE_REQUIRED = -1;

    public static final int CAUSE_NOT_SUPPORTED = -2;

    public UpgradeRequiredActivity() {
        super(false, false, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_required);

        TextView message = (TextView) findViewById(R.id.activity_upgrade_required_message);
        int cause = getIntent().getIntExtra(INTENT_EXTRA_CAUSE_KEY, CAUSE_UPDATE_REQUIRED);
        message.setText(cause == CAUSE_NOT_SUPPORTED ? R.string.ep_str_upgrade_not_supported
                : R.string.ep_str_upgrade_required);

        findViewById(R.id.activity_upgrade_required_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });
    }

    private void openStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
