package com.sylelix.epodroznik.android;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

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
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Updated in place, not in a new context: the resources are shared by the open screens, which
        // see the new language on resume and start again (MainStateActivity.onResume).
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
