package com.sylelix.epodroznik.android;

import android.content.Context;
import android.content.res.Configuration;

import com.sylelix.epodroznik.android.datastore.SettingsStore;

import java.util.Locale;

/**
 * Applies the language chosen in the settings to a context.
 */
public class LocaleManager {

    private LocaleManager() {
    }

    /**
     * @return a context whose resources use the stored language
     */
    public static Context setLocale(Context context) {
        Locale locale = new Locale(SettingsStore.getLocalizationCode(context));
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
