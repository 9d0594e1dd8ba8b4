/*
 * Opens the settings page for the position carried by a BackToGroupsEvent, using the same table as
 * the header click listener but leaving the row colours untouched. Positions 0 to 6 create a fresh
 * fragment and pass it to showFragment. Position 7 launches the system settings screen with
 * request code 0. Other values do nothing.
 */
package com.valvafen.orcatv.presentation.settings;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.valvafen.orcatv.bus.events.BackToGroupsEvent;
import com.valvafen.orcatv.presentation.settings.fragments.AboutFragment;
import com.valvafen.orcatv.presentation.settings.fragments.AccountFragment;
import com.valvafen.orcatv.presentation.settings.fragments.CheckUpdateFragment;
import com.valvafen.orcatv.presentation.settings.fragments.EncodingFragment;
import com.valvafen.orcatv.presentation.settings.fragments.QRCodeFragment;
import com.valvafen.orcatv.presentation.settings.fragments.RemoteKeysConfigFragment;
import com.valvafen.orcatv.presentation.settings.fragments.SubtitlesFragment;

final class SettingsActivity$4 implements Runnable {
    final SettingsActivity owner;
    /**
     * Held until run, so event.position is read when the runnable executes, not when it is
     * created.
     */
    final BackToGroupsEvent event;

    SettingsActivity$4(SettingsActivity settingsActivity, BackToGroupsEvent event) {
        owner = settingsActivity;
        this.event = event;
    }
    public final void run() {
        Fragment fragment;

        // Must stay in step with the switch in SettingsActivity$2, or the event would open a
        // different page than a click on the same row.
        switch (event.position) {
            case 0:
                fragment = AccountFragment.newInstance();
                owner.showFragment(fragment);
                break;
            case 1:
                fragment = EncodingFragment.newInstance();
                owner.showFragment(fragment);
                break;
            case 2:
                fragment = SubtitlesFragment.newInstance();
                owner.showFragment(fragment);
                break;
            case 3:
                fragment = QRCodeFragment.newInstance();
                owner.showFragment(fragment);                            break;
            case 4:
                fragment = RemoteKeysConfigFragment.newInstance();
                owner.showFragment(fragment);
                break;
            case 5:
                fragment = CheckUpdateFragment.newInstance();
                owner.showFragment(fragment);
                break;
            case 6:
                fragment = AboutFragment.newInstance();
                owner.showFragment(fragment);
                break;
            case 7:
                // Leaves the settings activity in place underneath the system settings screen.
                owner.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                break;
        }
    }
}
