/*
 * Stores one language code in the private preferences file "language", under a key of the same
 * name, defaulting to "en". It builds contexts whose configuration uses that code.
 */
package com.valvafen.orcatv.presentation.base;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language picked on the home screen and applies it to a screen's resources.
 */
public class LanguageManager {
    private static final String PREFS = "language";
    private final Context context;

    public LanguageManager(Context context) {
        this.context = context;
    }

    public String getLanguage() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS, "en");
    }

    public void setLanguage(Context context, String language) {
        // Writes through the context passed in, not the stored one; commit writes to disk before
        // returning.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREFS, language).commit();
    }

    /**
     * @return the given context with its configuration set to the kept language
     */
    public Context wrap(Context base) {
        Locale locale = new Locale(getLanguage());
        // Also changes the default locale for the whole process, not only for the returned
        // context.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
