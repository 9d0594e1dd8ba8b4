/*
 * Shows the activity's errorContainer and starts the five-second SettingsActivity$5$1 countdown,
 * which ends by closing the task and the process.
 */
package com.valvafen.orcatv.presentation.settings;

import android.view.View;

final class SettingsActivity$5 implements Runnable {
    final SettingsActivity owner;

    SettingsActivity$5(SettingsActivity settingsActivity) {
        owner = settingsActivity;
    }
    public final void run() {
        owner.errorContainer.setVisibility(View.VISIBLE);
        new SettingsActivity$5$1(this).start();
    }
}
