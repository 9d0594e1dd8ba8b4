/*
 * Recolours the settings header list as the selection moves: every row's text turns white, then
 * the selected row's text takes the list-setting highlight colour.
 */
package com.valvafen.orcatv.presentation.settings;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;

final class SettingsActivity$1 implements AdapterView.OnItemSelectedListener {
    final SettingsActivity owner;

    SettingsActivity$1(SettingsActivity settingsActivity) {
        owner = settingsActivity;
    }
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Walks the child views, not adapter positions, so only rows that currently exist as views
        // are reset.
        for (int index =0 ;index<owner.headerList.getChildCount();index++){
            TextView textView = (TextView) owner.headerList.getChildAt(index).findViewById(R.
                    id.setting_text_view_item);
            textView.setTextColor(Color.WHITE);
        }
        // view is the newly selected row, so it is recoloured after the reset loop.
        TextView tv = (TextView)view.findViewById(R.id.setting_text_view_item);
        tv.setTextColor(owner.getResources().getColor(R.color.color_backgroung_list_setting));
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
