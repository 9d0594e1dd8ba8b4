/*
 * Handles a click on a settings header row. It repaints the row texts the same way the selection
 * listener does, then opens the page for the clicked position. Positions 0 to 6 each build a new
 * settings fragment and pass it to the activity's showFragment, and position 7 opens the system
 * settings screen. Any other position only changes the colours.
 */
package com.valvafen.orcatv.presentation.settings;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.settings.fragments.AboutFragment;
import com.valvafen.orcatv.presentation.settings.fragments.AccountFragment;
import com.valvafen.orcatv.presentation.settings.fragments.CheckUpdateFragment;
import com.valvafen.orcatv.presentation.settings.fragments.EncodingFragment;
import com.valvafen.orcatv.presentation.settings.fragments.QRCodeFragment;
import com.valvafen.orcatv.presentation.settings.fragments.RemoteKeysConfigFragment;
import com.valvafen.orcatv.presentation.settings.fragments.SubtitlesFragment;

final class SettingsActivity$2 implements AdapterView.OnItemClickListener {
    final SettingsActivity owner;

    SettingsActivity$2(SettingsActivity settingsActivity) {
        owner = settingsActivity;
    }
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Resets every row to white first, so exactly one row ends up highlighted.
        for (int i =0 ;i<owner.headerList.getChildCount();i++){
            TextView textView = (TextView) owner.headerList.getChildAt(i).findViewById(R.id.setting_text_view_item);
            textView.setTextColor(Color.WHITE);
        }
        TextView tv = (TextView)view.findViewById(R.id.setting_text_view_item);
        tv.setTextColor(owner.getResources().getColor(R.color.color_backgroung_list_setting));
        Fragment fragment;
        // The same position-to-page table appears in SettingsActivity$4, so a change to the header
        // order must be made in both places.
        switch (position) {
            case 0:
                // newInstance runs on every click, so clicking the same row again replaces the
                // page with a fresh fragment.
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
                // Request code 0 is used; any result goes to the activity's onActivityResult.
                owner.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                break;
        }
    }
}
