package com.sylelix.epodroznik.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sylelix.epodroznik.android.datastore.ISettingsStore;
import com.sylelix.epodroznik.android.datastore.SettingsStore;
import com.sylelix.epodroznik.android.notyfications.ENotificationType;
import com.sylelix.epodroznik.android.notyfications.NotifiactionSettings;
import com.sylelix.epodroznik.android.ui.activityBases.MainStateActivity;
import com.sylelix.epodroznik.android.ui.components.NotificationSettingsPicker;

import java.util.Arrays;

/**
 * Settings (header menu "settings"): the language of the app and how notifications come (sound,
 * vibration, light; one setting for every kind of notification). Changes are saved when the
 * screen is left; a new language applies at once.
 */
public class SettingsActivity extends MainStateActivity {

    private NotificationSettingsPicker notificationSettingsPicker;

    public SettingsActivity() {
        super(true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Its constructor takes the Activity (for the sound chooser), so it is made here, not
        // inflated.
        notificationSettingsPicker = new NotificationSettingsPicker(this, null);
        ((ViewGroup) findViewById(R.id.activity_settings_notifications)).addView(notificationSettingsPicker,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        NotifiactionSettings settings = EPApplication.getSettingsStoreInstance()
                .getNotyficationSettings(ENotificationType.TICKET);
        notificationSettingsPicker.fill(settings != null ? settings : new NotifiactionSettings(), true);

        final String[] languageCodes = getResources().getStringArray(R.array.ep_settings_language_codes);
        final Spinner languageSpinner = (Spinner) findViewById(R.id.activity_settings_language);
        int current = Arrays.asList(languageCodes).indexOf(SettingsStore.getLocalizationCode(this));
        languageSpinner.setSelection(current < 0 ? 0 : current);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String code = languageCodes[position];
                if (!code.equals(SettingsStore.getLocalizationCode(SettingsActivity.this))) {
                    SettingsStore.setLocalizatonCode(SettingsActivity.this, code);
                    recreate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!notificationSettingsPicker.onPickerActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        ISettingsStore settingsStore = EPApplication.getSettingsStoreInstance();
        NotifiactionSettings settings = notificationSettingsPicker.getSettings();
        for (ENotificationType type : ENotificationType.values()) {
            settingsStore.setNotyficationSettings(type, settings);
        }
        settingsStore.save();
        super.onPause();
    }
}
