/*
 * Runnable that finishes the owning SettingsActivity when run, so closing it can be posted or
 * delayed.
 */
package com.valvafen.orcatv.presentation.settings;

final class SettingsActivity$3 implements Runnable {
    final SettingsActivity owner;

    SettingsActivity$3(SettingsActivity settingsActivity) {
        owner = settingsActivity;
    }
    public final void run() {
        owner.finish();
    }
}
