/*
 * Fills a spinner with names from the language_names string array, one row per name. languages
 * holds the matching codes, so the array and the codes must stay in the same order and length.
 */
package com.valvafen.orcatv.presentation.main.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.esp.technology.orca.plus.R;

/**
 * The languages offered in the home screen's spinner. The spinner position indexes languages.
 */
public class LanguageAdapter extends ArrayAdapter<String> {
    /**
     * Language codes kept by the language manager, in spinner order.
     */
    public final String[] languages = {"en", "fr"};

    public LanguageAdapter(Context context) {
        super(context, R.layout.item_language, context.getResources().getStringArray(R.array.language_names));
        setDropDownViewResource(R.layout.item_language_dropdown);
    }
}
