/*
 * Starts VodLevelOneActivity from the held main activity whenever the view it is attached to is
 * clicked.
 */
package com.valvafen.orcatv.presentation.main;

import android.content.Intent;
import android.view.View;

import com.valvafen.orcatv.presentation.vod.VodLevelOneActivity;

final class VodClickListener implements View.OnClickListener {
    final MainActivity activity;

    VodClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, VodLevelOneActivity.class));
    }
}
