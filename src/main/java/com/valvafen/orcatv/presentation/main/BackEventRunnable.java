/*
 * Runs MainActivity.onBackPressed when executed, so back handling can be handed to a Handler or
 * executor as a Runnable.
 */
package com.valvafen.orcatv.presentation.main;

/**
 * A back event acts as the back key on the home screen.
 */
final class BackEventRunnable implements Runnable {
    final MainActivity activity;

    BackEventRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void run() {
        this.activity.onBackPressed();
    }
}
