/*
 * Switches the app language when the spinner picks a different one, then recreates the main
 * activity so its views reload with it.
 */
package com.valvafen.orcatv.presentation.main;

import android.view.View;
import android.widget.AdapterView;

final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    LanguageSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String language = this.activity.getLanguageManager().getLanguage();
        String chosenLanguage = this.activity.languageAdapter.languages[position];
        // A selection that already matches the stored language does nothing, so the restored
        // selection cannot trigger a recreate.
        if (!language.equals(chosenLanguage)) {
            this.activity.getLanguageManager().setLanguage(this.activity, chosenLanguage);
            this.activity.recreate();
        }

    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
