/*
 * Calls updateMenuImages on every focus change, on both gain and loss, so a single focus move
 * between two controls triggers it twice.
 */
package com.valvafen.orcatv.presentation.main;

import android.view.View;

/**
 * Refreshes the tile artwork when focus moves between the home screen's controls.
 */
final class MenuFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    MenuFocusListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        this.activity.updateMenuImages();
    }
}
